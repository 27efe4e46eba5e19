/*
 * Inflates layout fragment_chat_picture and holds its zoomable PhotoView and close button, looked
 * up once when the binding is built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.chrisbanes.photoview.PhotoView
import res.R

/** The views of layout fragment_chat_picture (written as view binding would generate it). */
class FragmentChatPictureBinding private constructor(val root: View) {
    val pic: PhotoView = root.findViewById(R.id.pic)
    val closeButton: View = root.findViewById(R.id.close_button)

    companion object {
        // Parent only supplies layout params unless attachToParent is true.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentChatPictureBinding(inflater.inflate(R.layout.fragment_chat_picture, parent, attachToParent))
    }
}
