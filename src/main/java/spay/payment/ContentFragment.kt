/*
 * A fragment whose view is the fragment_content layout, returned as its root FrameLayout.
 */
package spay.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import ru.evtatia.sdk.kassa.payments.R

class ContentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated with no parent and attachToRoot false, so the container passed in
        // plays no part.
        val rootView = layoutInflater.inflate(R.layout.fragment_content, null, false)
            ?: throw NullPointerException("rootView")
        // The cast throws ClassCastException if the layout's root is not a FrameLayout.
        val layout = rootView as FrameLayout
        FragmentContentBinding(layout)
        return layout
    }
}
