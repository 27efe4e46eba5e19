package app.styling

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Colours a view's content: a text's colour, or an image's tint.
 */
object ImageTinter {
    fun tint(view: View, color: Int) {
        when (view) {
            is TextView -> view.setTextColor(color)
            is ImageView -> view.setColorFilter(color)
        }
    }

    fun setImage(view: ImageView, resId: Int) {
        view.setImageResource(resId)
    }
}
