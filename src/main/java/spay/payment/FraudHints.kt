package spay.payment

import spay.sdk.domain.model.response.paymentToken.errorResponse.FraudMonCheckResult

/* Fraud-monitor hints that FraudResultMapper returns beside ReviewHint. */

/** REVIEW to be confirmed by an SMS code (SMSP). */
internal data class SmsReviewHint(val fraudMonCheckResult: FraudMonCheckResult) : AbstractOrderBase()

/** DENY for a client that is not blocked. */
internal data class DenyHint(val fraudMonCheckResult: FraudMonCheckResult) : AbstractOrderBase()

/** DENY for a blocked client. */
internal data class ClientBlockHint(val fraudMonCheckResult: FraudMonCheckResult) : AbstractOrderBase()

/** No verdict, or none that needs the payer. */
internal object NoReviewHint : AbstractOrderBase()
