/*
 * Fragment for the bonus screen. It inflates BonusOverallBinding and sends CloseAction to the
 * CheckoutViewModel when the close button is tapped. While the view is at least STARTED, it
 * collects four view-model flows, and each one writes into a single view: status text, error text,
 * payer name, and the bonus view's loading state. playSound plays a raw sound resource on a new
 * MediaPlayer that releases itself once playback completes.
 */
package spay.payment

import android.media.MediaPlayer
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.di.SdkComponent

class BonusOverallFragment : BaseFragment<CheckoutViewModel, BonusOverallBinding>() {

    override fun createBinding(): ViewBinding {
        return BonusOverallBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<CheckoutViewModel> = CheckoutViewModel::class.java

    override fun initSdk() {
        // only accesses the SDK holder object
        SdkComponent
    }

    override fun setupListeners() {
        // Throws BindingMissingException when no binding exists, so this must run only after the
        // binding has been created.
        val binding = (viewBinding ?: throw BindingMissingException) as BonusOverallBinding
        binding.closeButton.setOnClickListener { onCloseClick(it) }
    }

    override fun observeViewModel() {
        val binding = (viewBinding ?: throw BindingMissingException) as BonusOverallBinding
        val context = requireContext()
        // repeatOnLifecycle cancels each collector when the fragment drops below STARTED and
        // relaunches it on the next start, so the views are not updated while the fragment is
        // stopped.
        val state = Lifecycle.State.STARTED

        val statusFlow = viewModel.statusFlow.asSharedFlow()
        lifecycleScope.launch {
            repeatOnLifecycle(state) {
                statusFlow.collect {
                    // The spacing is reapplied on every emission, with no extra pixels and 1.25
                    // times the normal line height.
                    binding.statusText.setLineSpacing(0f, 1.25f)
                    binding.statusText.text = it.text.resolve(context)
                }
            }
        }

        val errorFlow = viewModel.errorFlow.asSharedFlow()
        lifecycleScope.launch {
            repeatOnLifecycle(state) {
                errorFlow.collect {
                    binding.errorText.text = it.resolve(context)
                }
            }
        }

        val payerNameFlow = viewModel.payerNameFlow
        lifecycleScope.launch {
            repeatOnLifecycle(state) {
                payerNameFlow.collect {
                    binding.payerNameText.text = it
                }
            }
        }

        val redirectFlow = viewModel.redirectFlow
        lifecycleScope.launch {
            repeatOnLifecycle(state) {
                redirectFlow.collect {
                    // Each value from the redirect flow is passed as the isLoading argument.
                    binding.bonusView.setupBonusOverallLogic(isLoading = it)
                }
            }
        }
    }

    private fun onCloseClick(view: View) {
        viewModel.handleAction(CloseAction)
    }

    override fun playSound() {
        MediaPlayer.create(requireContext(), R.raw.bonus_sound).apply {
            setOnCompletionListener { it.release() }
            start()
        }
    }
}
