/*
 * A payment screen with an image, a title, a message and a button, driven by PaymentState.
 * createBinding inflates fragment_payment and checks the required children in a fixed order.
 * setListeners makes a button click send ConfirmEvent to the view model's reducer. subscribe
 * launches two collectors in the lifecycle scope, one for state and one for events, both at
 * STARTED. setListeners and subscribe need the binding to be set already, or they throw
 * MissingBindingException.
 */
package spay.payment

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.SdkSession

class PaymentFragment : BaseFragment<PaymentState, PaymentBinding>() {

    override fun createBinding(): PaymentBinding {
        val view = layoutInflater.inflate(R.layout.fragment_payment, null, false)
        val layout = view as ConstraintLayout
        // id always holds the view being looked up, so when a lookup fails the exception names the
        // first missing view. For example, if payment_title is absent, the error reports
        // payment_title even when the views after it are absent too.
        var id = R.id.payment_image
        if (ViewBindings.findChildViewById<AppCompatImageView>(view, id) != null) {
            id = R.id.payment_title
            if (ViewBindings.findChildViewById<AppCompatTextView>(view, id) != null) {
                id = R.id.payment_message
                val messageView = ViewBindings.findChildViewById<AppCompatTextView>(view, id)
                if (messageView != null) {
                    id = R.id.payment_button
                    val button = ViewBindings.findChildViewById<MaterialButton>(view, id)
                    if (button != null) {
                        // The image and title are only checked for presence. The binding keeps
                        // just the message, the root layout and the button.
                        return PaymentBinding(messageView, layout, button)
                    }
                }
            }
        }
        // getResourceName turns the failing id into its full resource name for the error text.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun viewModelClass(): Class<PaymentState> {
        return PaymentState::class.java
    }

    private fun onButtonClick(view: View) {
        val paymentViewModel = viewModel
        val event = ClickEvent
        // A click event is forwarded to the reducer as a confirm event.
        when (event) {
            ClickEvent -> paymentViewModel.sPaySdkReducer.send(ConfirmEvent)
        }
    }

    override fun setListeners() {
        // Throws MissingBindingException if called before the binding exists.
        val paymentBinding = binding ?: throw MissingBindingException
        with(paymentBinding.button) {
            this.setOnClickListener { onButtonClick(it) }
        }
    }

    override fun setupViews() {
        // Referencing the object makes sure it is initialized.
        SdkSession.Holder
    }

    override fun subscribe() {
        val paymentBinding = binding ?: throw MissingBindingException
        val stateFlow = viewModel.state
        val lifecycleState = Lifecycle.State.STARTED
        // The state collector receives this fragment as its target, while the event collector
        // receives the binding checked above.
        lifecycleScope.launch(block = StateCollectorLambda(this, lifecycleState, stateFlow, null, this))
        val eventFlow = viewModel.events.asSharedFlow()
        lifecycleScope.launch(block = EventCollectorLambda(this, lifecycleState, eventFlow, null, paymentBinding))
    }
}
