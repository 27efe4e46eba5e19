/*
 * Builds the screen's view binding by inflating a layout and checking four required child views,
 * then connects it to ButtonViewModel. Button clicks and the fragment's start and stop reach the
 * view model as events. The view model's state is collected into the binding from lifecycleScope.
 * setListeners and observeState both read _binding, so they work only once the binding exists;
 * called earlier, they throw MissingBindingException.
 */
package spay.payment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.di.SdkComponent

class ButtonFragment: BaseFragment<ButtonViewModel, ButtonLayoutBinding>() {

    override fun setListeners() {
        val binding = _binding ?: throw MissingBindingException
        val buttonBinding = binding as ButtonLayoutBinding

        // Clicks go through the companion helper, which sends ButtonClickedEvent; the clicked view
        // is ignored.
        buttonBinding.button.setOnClickListener { button_onClick(this, it) }
    }

    override fun createBinding(): ViewBinding {

        // Inflated without a parent; the root is cast to LinearLayoutCompat below, so any other
        // root type throws ClassCastException.
        val contentView = layoutInflater.inflate(R.layout.r, null, false)

        // Views are checked in the order s0, t0, u0, z0, and the first missing one ends the build
        // with a NullPointerException naming its resource; u0 is only checked, not kept in the
        // binding.
        val appCompatTextView = ViewBindings.findChildViewById<AppCompatTextView>(contentView, R.id.s0)
        if (appCompatTextView != null) {
            val appCompatTextView2 = ViewBindings.findChildViewById<AppCompatTextView>(contentView, R.id.t0)
            if (appCompatTextView2 != null) {
                val linearLayoutCompat = ViewBindings.findChildViewById<LinearLayoutCompat>(contentView, R.id.u0)
                return if (linearLayoutCompat != null) {
                    val linearLayoutCompat2 = contentView as LinearLayoutCompat
                    val materialButton = ViewBindings.findChildViewById<MaterialButton>(contentView, R.id.z0)
                    return if(materialButton != null) {
                        ButtonLayoutBinding(linearLayoutCompat2, appCompatTextView, appCompatTextView2, materialButton)
                    } else {
                        val resourceName = contentView.resources.getResourceName(R.id.z0)
                        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
                    }
                } else {
                    val resourceName = contentView.resources.getResourceName(R.id.u0)
                    throw NullPointerException("Missing required view with ID: ".plus(resourceName))
                }
            } else {
                val resourceName = contentView.resources.getResourceName(R.id.t0)
                throw NullPointerException("Missing required view with ID: ".plus(resourceName))
            }
        } else {
            val resourceName = contentView.resources.getResourceName(R.id.s0)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
    }

    override fun getViewModelClass(): Class<ButtonViewModel> {
        return ButtonViewModel::class.java
    }

    override fun observeState() {
        val binding = _binding ?: throw MissingBindingException
        val buttonBinding = binding as ButtonLayoutBinding
        val flow = viewModel.state.asSharedFlow()
        val scope = lifecycleScope

        // Runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
        // destroyed; STARTED and the binding are handed to ButtonStateLambda.
        scope.launch(block = ButtonStateLambda(this, Lifecycle.State.STARTED, flow, null, buttonBinding))
    }

    override fun injectDependencies() {
        SdkComponent
    }

    override fun onStart() {
        super.onStart()
        // Paired with ButtonStoppedEvent in onStop, each sent after the superclass call.
        viewModel.onEvent(NoneSpecState.INSTANCE)
    }

    override fun onStop() {
        super.onStop()
        viewModel.onEvent(ButtonStoppedEvent)
    }

    companion object {
        fun button_onClick(buttonFragment: ButtonFragment, view: View) {
            buttonFragment.viewModel.onEvent(ButtonClickedEvent)
        }
    }
}
