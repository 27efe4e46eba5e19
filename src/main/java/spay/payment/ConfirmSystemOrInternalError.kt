/*
 * A ConfirmResult variant that carries a StatusState description.
 */
package spay.payment

internal data class ConfirmSystemOrInternalError(val description: StatusState) : ConfirmResult()
