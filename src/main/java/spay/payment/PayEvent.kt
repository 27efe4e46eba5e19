/*
 * Pairs a PayStatus with BaseViewModel, printing as Pay(payStatus=...).
 */
package spay.payment

data class PayEvent(
    val payStatus: PayStatus
) : BaseViewModel() {
    override fun toString(): String = "Pay(payStatus=$payStatus)"
}
