/*
 * Text span whose taps are sent to the payment methods screen's view model as a ClickEvent with
 * this span's request code and payload.
 */
package spay.payment

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.res.ResourcesCompat

import ru.evtatia.sdk.kassa.payments.R

class ClickableLinkSpan(
    val host: PaymentMethodsFragment,
    val requestCode: Int,
    val payload: String
) : ClickableSpan() {

    override fun onClick(widget: View) {
        host.viewModel.handleEvent(
            ClickEvent(requestCode, payload)
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ResourcesCompat.getColor(host.resources, R.color.g, null)
        // Replaces the default link look: resource color, no underline.
        ds.isUnderlineText = false
    }
}
