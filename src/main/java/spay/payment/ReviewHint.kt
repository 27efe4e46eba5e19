/*
 * Hint for a REVIEW fraud result whose confirmation factor is HINT.
 */
package spay.payment

import spay.sdk.domain.model.response.paymentToken.errorResponse.FraudMonCheckResult

internal data class ReviewHint(val fraudMonCheckResult: FraudMonCheckResult) : AbstractOrderBase()
