/*
 * Outcome carrying a fraud-monitoring check result. The result goes to the FraudCheckOutcome
 * constructor and is also kept here.
 */
package spay.payment

import spay.sdk.domain.model.response.paymentToken.errorResponse.FraudMonCheckResult

class OtpReviewMode(
    fraudMonCheckResultParams: FraudMonCheckResult
) : FraudCheckOutcome(fraudMonCheckResultParams) {

    /**
     * getResult, equals, hashCode and toString all read this reference, not anything stored by the
     * base class.
     */
    val fraudMonCheckResult = fraudMonCheckResultParams

    override fun getResult(): FraudMonCheckResult {
        return fraudMonCheckResult
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OtpReviewMode) return false
        if (fraudMonCheckResult != other.fraudMonCheckResult) return false
        return true
    }

    override fun hashCode(): Int {
        return fraudMonCheckResult.hashCode()
    }

    /**
     * The label says fraudMonCheckResultParams, but the value printed is this property.
     */
    override fun toString(): String {
        return "OtpReviewMode(fraudMonCheckResultParams=$fraudMonCheckResult)"
    }
}
