/*
 * Payment state carrying the error from a failed OTP creation request.
 */
package spay.payment

import spay.sdk.domain.model.response.ErrorEntity

internal data class CreateOtpErrorResult(val errorResponse: ErrorEntity) : IncomingPaymentState() {
    override fun toString(): String = "ShowCreateOtpSdkResultError(errorResponse=$errorResponse)"
}
