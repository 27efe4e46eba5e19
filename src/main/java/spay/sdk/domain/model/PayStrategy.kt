package spay.sdk.domain.model

/** How the payer pays: from the payment account, or only in parts. */
sealed class PayStrategy {
    object PayWithPaymentAccount : PayStrategy()
    object OnlyPartsPay : PayStrategy()
}

/** The payment method of the SDK's older flow: a chosen tool is paid without the selection callback. */
object DeprecatedPaymentMethod : PayStrategy()

/** Paying in six parts (BNPL). */
object BnplSixPartsPayment : PayStrategy()
