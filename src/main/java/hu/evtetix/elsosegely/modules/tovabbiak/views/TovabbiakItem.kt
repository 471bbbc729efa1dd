/*
 * Binds one Tovabbiak entry to a recycled list row built by inflate; setItem fills the icon and
 * title and installs the click listener.
 */
package hu.evtetix.elsosegely.modules.tovabbiak.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import hu.evtetix.elsosegely.R
import hu.evtetix.elsosegely.helpers.Assets
import hu.evtetix.elsosegely.modules.tovabbiak.models.Tovabbiak

class TovabbiakItem(parent: View) : RecyclerView.ViewHolder(parent) {
    /**
     * The inflated row root must be a ConstraintLayout, or this cast throws.
     */
    var item: ConstraintLayout = parent as ConstraintLayout
    var icon: ImageView = item.findViewById(R.id.icon)
    var title: TextView = item.findViewById(R.id.title)
    var celoldal: Int? = null

    fun setItem(context: Context, moreItem: Tovabbiak?, onClick: (Int) -> Unit) {
        // A null entry leaves the row's previous icon, title, listener and celoldal untouched.
        moreItem?.let {
            celoldal = it.celoldal
            icon.setImageBitmap(Assets.getBitmapFromAsset(context, it.app_image))
            title.text = it.szoveg

            // Reads the field when clicked, so it reports the value from the latest non-null
            // setItem call.
            item.setOnClickListener { onClick(celoldal!!) }
        }
    }

    companion object {
        /**
         * attachToRoot is false because the RecyclerView adds the row itself.
         */
        fun inflate(parent: ViewGroup): View {
            return LayoutInflater.from(parent.context).inflate(R.layout.element_listitem, parent, false)
        }
    }
}
