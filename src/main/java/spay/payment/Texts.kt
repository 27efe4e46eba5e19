package spay.payment

import android.content.Context
import androidx.annotation.StringRes

/** A text the SDK shows; resolve gives it in the context's language. */
abstract class StatusState {
    abstract fun resolve(context: Context): String
}

/** A string resource with its format arguments. */
data class OrderFormatArgs(@StringRes val resId: Int, val args: List<Any>) : StatusState() {
    override fun resolve(context: Context): String = context.getString(resId, *args.toTypedArray())
}

/** A text given as it is, such as the merchant's name. */
data class PayerNameText(val text: String) : StatusState() {
    override fun resolve(context: Context): String = text
}

/** The order total shown on the payment screen: its text and its amount in kopecks. */
data class AmountText(val text: StatusState, val amountValue: Long, val item: StatusState?, val status: StatusState?)

/** The string as a text to show. */
fun String.resolvable(): StatusState = PayerNameText(this)

/** The order header: its amount and whom the payer pays. */
data class OrderDetails(val amount: StatusState, val payerName: StatusState)

/** Resolves the SDK's texts for the Java views. */
object TextResolver {
    @JvmStatic
    fun resolve(text: StatusState, context: Context): String = text.resolve(context)
}
