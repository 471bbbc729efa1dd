/*
 * Builds and binds one list row per DiaValasz. inflate creates a full-width button in code, and
 * setItem copies the answer's fields into the holder and sends clicks to a callback with the
 * answer's celoldal.
 */
package hu.evtetix.elsosegely.modules.dia.views

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import hu.evtetix.elsosegely.helpers.Common
import hu.evtetix.elsosegely.modules.dia.models.DiaValasz
import hu.evtetix.elsosegely.styles.ButtonColors

class DiaValaszItem(item: View) : RecyclerView.ViewHolder(item) {
    var id: Long? = null
    var dia_id: Long? = null
    var celoldal: Long? = null
    /**
     * The view must be a TextView, as inflate's AppCompatButton is; any other view fails this
     * cast.
     */
    var item: TextView = item as TextView
    var linkstilus: String = "piros"
    var sorrend: Long? = null

    companion object {
        fun inflate(parent: ViewGroup, stilus: String): View {
            // The third argument is the default style attribute, taken from ButtonColors.SZURKE.
            val btn = AppCompatButton(parent.context, null, ButtonColors.SZURKE.getColor())
            // Height is 45 dp converted to pixels for this context, and the margins use the same
            // conversion.
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Common.dpToPx(parent.context, 45))
            lp.bottomMargin = Common.dpToPx(parent.context, 18)
            lp.leftMargin = Common.dpToPx(parent.context, 48)
            lp.rightMargin = Common.dpToPx(parent.context, 48)
            btn.layoutParams = lp
            return btn
        }
    }

    fun setItem(answer: DiaValasz?, onClick: (celoldal : Long) -> Unit) {
        // A null answer leaves the fields, the text and any earlier listener unchanged.
        if (answer != null) {
            id = answer.id
            dia_id = answer.dia_id
            celoldal = answer.celoldal
            linkstilus = answer.linkstilus
            sorrend = answer.sorrend


            item.text = answer.szoveg.toLowerCase()

            item.setOnClickListener {
                // The field is read at click time and was set from a non-null Long before the
                // listener was attached.
                onClick(celoldal!!)
            }
        }
    }
}
