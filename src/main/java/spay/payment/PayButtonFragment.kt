/*
 * Pay-button fragment that builds its binding by hand and forwards button clicks as confirm events
 * to its state.
 */
package spay.payment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.di.SdkComponent

internal class PayButtonFragment : BaseFragment<PayButtonState, PayButtonBinding>() {

    /**
     * Checks the required children in the order title, subtitle, animation, button. Only the root
     * layout and the button are kept in the binding. The root is cast to ConstraintLayout.
     */
    override fun createViewBinding(): PayButtonBinding {
        val view = layoutInflater.inflate(R.layout.fragment_pay_button, null, false)
        var id = R.id.pay_button_title
        if (ViewBindings.findChildViewById<AppCompatTextView>(view, id) != null) {
            id = R.id.pay_button_subtitle
            if (ViewBindings.findChildViewById<AppCompatTextView>(view, id) != null) {
                val layout = view as ConstraintLayout
                id = R.id.pay_button_animation
                if (ViewBindings.findChildViewById<LottieAnimationView>(view, id) != null) {
                    id = R.id.pay_button
                    val button = ViewBindings.findChildViewById<MaterialButton>(view, id)
                    if (button != null) {
                        return PayButtonBinding(layout, button)
                    }
                }
            }
        }
        // At this point id holds the first child that wasn't found, so the exception names that
        // view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun getStateClass() = PayButtonState::class.java

    override fun initDependencies() {
        // Only touches the SDK component singleton
        SdkComponent
    }

    override fun onViewReady() {
        initViews()
    }

    override fun initListeners() {
        bindClickListener()
    }

    private fun bindClickListener() {
        // A null binding throws MissingBindingException, so listeners can only be bound after the
        // binding exists.
        val currentBinding = binding ?: throw MissingBindingException
        currentBinding.button.setOnClickListener {
            onPayClicked(it)
        }
    }

    private fun initViews() {
        // requireContext throws if the fragment isn't attached; its result is discarded.
        requireContext()
    }

    private fun onPayClicked(view: View) {
        // The clicked view is ignored; every click sends the same ConfirmEvent.
        state().eventSink.send(PayButtonEvent.ConfirmEvent)
    }
}
