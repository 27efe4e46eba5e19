package spay.sdk.domain.model.response.paymentToken.errorResponse

/** The fraud monitor's verdict on a payment: actionCode REVIEW or DENY, and how to confirm. */
data class FraudMonCheckResult(
    val actionCode: String?,
    val confirmMethodFactor: String?,
    val isClientBlock: Boolean
)
