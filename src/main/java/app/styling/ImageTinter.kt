package app.styling

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children

/**
 * Colours a view's content: a text's colour, an image's tint, or the texts of a layout such as a
 * list row (its pictures keep their colours).
 */
object ImageTinter {
    fun tint(view: View, color: Int) {
        when (view) {
            is TextView -> view.setTextColor(color)
            is ImageView -> view.setColorFilter(color)
            is ViewGroup -> view.children.filter { it !is ImageView }.forEach { tint(it, color) }
        }
    }

    fun setImage(view: ImageView, resId: Int) {
        view.setImageResource(resId)
    }
}
