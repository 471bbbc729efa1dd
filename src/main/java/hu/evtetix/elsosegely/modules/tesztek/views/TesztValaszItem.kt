/*
 * Shows one answer option of a test as a RadioButton row in a RecyclerView. inflate builds the
 * button with the answer attribute style, full width and a 10 dp bottom margin. setItem copies a
 * TesztValasz's fields into the holder and passes a click on the button to the caller's callback.
 */
package hu.evtetix.elsosegely.modules.tesztek.views

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

import hu.evtetix.elsosegely.R
import hu.evtetix.elsosegely.helpers.Common
import hu.evtetix.elsosegely.modules.tesztek.models.TesztValasz

class TesztValaszItem(item: View) : RecyclerView.ViewHolder(item) {
    var id: Long = 0
    var question: Long = 0
    var right: Boolean = false
    var answer: String = ""

    /**
     * The cast throws at construction unless the view passed in is a RadioButton, as inflate
     * produces.
     */
    var item: RadioButton = item as RadioButton

    fun setItem(answer: TesztValasz?, onClick: (TesztValasz) -> Unit) {
        // A null answer leaves the holder's earlier fields, text and click listener unchanged.
        if (answer != null) {
            id = answer.id
            this.answer = answer.answer
            question = answer.question
            right = answer.right

            this.item.text = this.answer
            this.item.setOnClickListener { onClick(answer) }
        }

    }

    companion object {
        fun inflate(parent: ViewGroup): View {
            return RadioButton(parent.context, null, R.attr.answer).apply {
                this.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = Common.dpToPx(parent.context, 10)
                }
            }
        }
    }

}
