/*
 * Binds one situation to a list row inflated by the companion's inflate: setItem stores the
 * situation's id and celoldal, decodes its app_image file into the icon, shows its text and makes
 * a row click report celoldal.
 */
package hu.evtetix.elsosegely.modules.helyzetek.views

import android.graphics.BitmapFactory
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import hu.evtetix.elsosegely.R
import hu.evtetix.elsosegely.modules.helyzetek.models.Helyzet
import java.io.File

class HelyzetekItem(parent: View) : RecyclerView.ViewHolder(parent)
{
    companion object
    {
        fun inflate(parent: ViewGroup) : View = LayoutInflater.from(parent.context).inflate(R.layout.element_listitem, parent, false)
    }

    var id : Long? = null
    var celoldal : Long? = null
    var item : ConstraintLayout = parent as ConstraintLayout
    var icon : ImageView = item.findViewById<ImageView>(R.id.icon)
    var title : TextView = item.findViewById<TextView>(R.id.title)

    fun setItem(situation: Helyzet?, onClick: (id: Long) -> Unit)
    {
        // A null situation leaves the row's earlier values and click listener in place, which
        // matters because RecyclerView reuses rows.
        situation?.let {helyzet ->

            this.id = helyzet.id
            this.celoldal = helyzet.celoldal

            this.icon.setImageBitmap(BitmapFactory.decodeFile(File(helyzet.app_image).absolutePath))
            // Every "- " is removed, anywhere in the text, so "- Text" shows as "Text".
            this.title.text = helyzet.szoveg.replace("- ", "")
            this.item.setOnClickListener()
            { onClick.invoke(this.celoldal!!) }
        }
    }
}
