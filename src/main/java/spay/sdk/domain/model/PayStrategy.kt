package spay.sdk.domain.model

/** How the payer pays: from the payment account, or only in parts. */
sealed class PayStrategy {
    object PayWithPaymentAccount : PayStrategy()
    object OnlyPartsPay : PayStrategy()
}
