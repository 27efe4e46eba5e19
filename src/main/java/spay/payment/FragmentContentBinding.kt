package spay.payment

import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

/** Binding of R.layout.fragment_content: an empty frame that the SDK's screens are put into. */
class FragmentContentBinding(private val rootView: FrameLayout) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
