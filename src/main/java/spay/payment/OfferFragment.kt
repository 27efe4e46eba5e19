/*
 * Inflates the offer layout, checks that two required text views exist and wraps only the root in
 * OfferLayoutBinding. observeState collects the view model's offerState from lifecycleScope and
 * passes the fragment itself as the receiver. Unlike the other fragments here, its observeState
 * does not read _binding.
 */
package spay.payment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.di.SdkComponent

class OfferFragment : BaseFragment<TimestampHolder, OfferLayoutBinding>() {

    override fun createBinding(): ViewBinding {

        val contentView: View = layoutInflater.inflate(R.layout.q, null, false)
        val linearLayoutCompat = contentView as LinearLayoutCompat

        // T1 is checked before U1, and whichever is missing first throws NullPointerException with
        // its resource name; the root must be a LinearLayoutCompat or the cast above throws.
        val appCompatTextView = ViewBindings.findChildViewById<AppCompatTextView>(contentView, R.id.T1)
        return if (appCompatTextView != null) {
            val appCompatTextView = ViewBindings.findChildViewById<AppCompatTextView>(contentView, R.id.U1)
            if (appCompatTextView != null) {
                OfferLayoutBinding(linearLayoutCompat)
            } else {
                val resourceName = contentView.resources.getResourceName(R.id.U1)
                throw NullPointerException("Missing required view with ID: ".plus(resourceName))
            }
        } else {
            val resourceName = contentView.resources.getResourceName(R.id.T1)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
    }

    override fun getViewModelClass(): Class<TimestampHolder> {
        return TimestampHolder::class.java
    }

    override fun observeState() {
        val flow = viewModel.offerState
        val shared = flow.asSharedFlow()

        // Launched with STARTED and cancelled along with lifecycleScope when the fragment is
        // destroyed.
        lifecycleScope.launch(block = OfferStateLambda(this, Lifecycle.State.STARTED, shared, null, this))
    }

    override fun injectDependencies() {
        SdkComponent
    }
}
