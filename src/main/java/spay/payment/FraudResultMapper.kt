/*
 * Maps a fraud-monitoring check result to a hint object using its action code, confirmation factor
 * and client-block flag.
 */
package spay.payment

import spay.sdk.domain.model.response.paymentToken.errorResponse.FraudMonCheckResult

object FraudResultMapper {

    fun fromFraudResult(fraudResult: FraudMonCheckResult?): AbstractOrderBase {
        return if (fraudResult != null) {
            // Branches run in order. A REVIEW needs factor SMSP or HINT and no client block, so a
            // blocked REVIEW or a REVIEW with any other factor falls to NoReviewHint.
            when {
                fraudResult.actionCode == "REVIEW"
                        && fraudResult.confirmMethodFactor == "SMSP"
                        && !fraudResult.isClientBlock -> {
                    SmsReviewHint(fraudResult)
                }

                fraudResult.actionCode == "REVIEW"
                        && fraudResult.confirmMethodFactor == "HINT"
                        && !fraudResult.isClientBlock -> {
                    ReviewHint(fraudResult)
                }

                fraudResult.actionCode == "DENY"
                        && !fraudResult.isClientBlock -> {
                    DenyHint(fraudResult)
                }

                fraudResult.actionCode == "DENY"
                        && fraudResult.isClientBlock -> ClientBlockHint(fraudResult)
                else -> NoReviewHint
            }
        } else {
            // A missing result counts as no review.
            NoReviewHint
        }
    }
}
