/*
 * Data class holding a nullable message and extending BaseViewModel.
 */
package spay.payment

data class EmptyPaymentAccountError(val message: String?) : BaseViewModel()
