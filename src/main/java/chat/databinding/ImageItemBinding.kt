package chat.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import res.R

/** The views of layout image_item (written as view binding would generate it). */
class ImageItemBinding private constructor(val root: View) {
    val imageView: ImageView = root.findViewById(R.id.image_view)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ImageItemBinding(inflater.inflate(R.layout.image_item, parent, attachToParent))
    }
}
