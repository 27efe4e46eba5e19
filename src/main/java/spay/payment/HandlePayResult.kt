/*
 * Data class wrapping a PayStatus as a BaseError subtype.
 */
package spay.payment

data class HandlePayResult(val payStatus: PayStatus) : BaseError()
