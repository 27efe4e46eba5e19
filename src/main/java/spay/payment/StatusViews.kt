package spay.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.evtatia.sdk.kassa.payments.R

/** A screen that shows the SDK's status; its binding is null while it has no view. */
interface StatusBinding {
    val viewBinding: ViewBinding?
}

/** Binding of R.layout.spay_loading_status: the spinner group, the logo and the status text. */
class LoadingStatusBinding(
    private val rootView: LinearLayout,
    @JvmField val spaySllGroupSpinner: View,
    @JvmField val spaySllLottieSpayLogo: View,
    @JvmField val statusText: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoadingStatusBinding =
            bind(inflater.inflate(R.layout.spay_loading_status, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): LoadingStatusBinding = LoadingStatusBinding(
            view as LinearLayout,
            view.findViewById(R.id.spay_sll_group_spinner),
            view.findViewById(R.id.spay_sll_lottie_spay_logo),
            view.findViewById(R.id.spay_sll_status_text)
        )
    }
}

/** Hands a chosen item to the payment's event handler (PaymentResultHandler). */
interface KassaPaymentBankInvokeHandler {
    fun eventHandler(): Any
}

/** Takes the events of the payment list. */
interface PaymentEventHandler {
    fun handle(event: Any)
}

/** An item of the payment list was chosen. */
data class TitledItemSelected(val item: TitledItem)
