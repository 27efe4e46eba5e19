/*
 * Collector that shows each resolved status text. It shows the spinner group when the text has
 * content and the logo animation when the text is blank.
 */
package spay.payment

import android.content.Context
import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector

class StatusTextCollector(
    private val viewModel: StatusBinding,
    private val context: Context
) : FlowCollector<StatusState> {

    override suspend fun emit(value: StatusState) {
        val binding = (viewModel.viewBinding ?: throw BindingMissingException) as LoadingStatusBinding
        // Whitespace-only text counts as blank, so it hides the spinner and shows the logo.
        binding.spaySllGroupSpinner.isVisible = !value.resolve(context).isBlank()
        binding.spaySllLottieSpayLogo.isVisible = value.resolve(context).isBlank()
        binding.statusText.setLineSpacing(0f, 1.25f)
        binding.statusText.text = value.resolve(context)
    }
}
