/*
 * Error state carrying the ErrorEntity from a failed OTP confirmation; equality and hash depend
 * only on that entity, so states holding equal errors match.
 */
package spay.payment

import spay.sdk.domain.model.response.ErrorEntity

internal class ConfirmOtpCodeErrorResult(val sPayApiError: ErrorEntity) : ErrorState() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfirmOtpCodeErrorResult) return false
        if (sPayApiError != other.sPayApiError) return false
        return true
    }

    override fun hashCode(): Int = sPayApiError.hashCode()
    override fun toString(): String = "ShowConfirmOtpCodeResultError(sPayApiError=$sPayApiError)"
}
