/*
 * Fragment for choosing a payment method. Clicks on the pay, SBP and card buttons each send one
 * action to PaymentOptionsViewModel, and StartAction and StopAction follow onStart and onStop.
 * While STARTED, it renders every emitted state onto the binding and navigates to each option the
 * view model publishes.
 */
package spay.payment

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import spay.sdk.di.SdkComponent

class PaymentOptionsFragment : BaseFragment<PaymentOptionsViewModel, PaymentOptionsBinding>() {

    override fun createBinding(): ViewBinding {
        return PaymentOptionsBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<PaymentOptionsViewModel> =
        PaymentOptionsViewModel::class.java

    override fun initSdk() {
        // only accesses the SDK holder object
        SdkComponent
    }

    override fun setupListeners() {
        // The listeners need the binding, so BindingMissingException is thrown if it is absent.
        val binding = (viewBinding ?: throw BindingMissingException) as PaymentOptionsBinding
        binding.payButton.setOnClickListener { onPayClick(it) }
        binding.sbpButton.setOnClickListener { onSbpClick(it) }
        binding.cardView.setOnClickListener { onCardClick(it) }
    }

    private fun onCardClick(view: View) {
        viewModel.sendAction(CardAction)
    }

    private fun onSbpClick(view: View) {
        viewModel.sendAction(SbpAction)
    }

    private fun onPayClick(view: View) {
        viewModel.sendAction(PayAction)
    }

    override fun observeViewModel() {
        val binding = (viewBinding ?: throw BindingMissingException) as PaymentOptionsBinding
        val state = Lifecycle.State.STARTED

        val stateFlow = viewModel.stateFlow.asSharedFlow()
        lifecycleScope.launch {
            repeatOnLifecycle(state) {
                // Collection pauses below STARTED and restarts on the next start, which matches
                // the window bounded by StartAction and StopAction.
                stateFlow.collect {
                    binding.renderState(newState = it)
                }
            }
        }

        val optionsFlow = viewModel.optionsFlow.asSharedFlow()
        lifecycleScope.launch {
            repeatOnLifecycle(state) {
                // Navigation happens only when getContentIfNotHandled returns non-null, and a null
                // result is skipped.
                optionsFlow.collect { consumableOption ->
                    consumableOption.getContentIfNotHandled()?.let {
                        navController.navigate(it)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // This is sent after super.onStart, so the base fragment's start handling runs first.
        viewModel.sendAction(StartAction)
    }

    override fun onStop() {
        super.onStop()
        viewModel.sendAction(StopAction)
    }
}
