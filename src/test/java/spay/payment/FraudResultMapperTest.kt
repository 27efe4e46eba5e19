/*
 * Pins down how FraudResultMapper turns a fraud-monitoring verdict into a hint. REVIEW with factor
 * SMSP gives an SmsReviewHint carrying the verdict, another factor gives a ReviewHint, and DENY
 * gives a DenyHint, or a ClientBlockHint when blocked.
 */
package spay.payment

import org.junit.Assert.assertEquals
import org.junit.Test
import spay.sdk.domain.model.response.paymentToken.errorResponse.FraudMonCheckResult

class FraudResultMapperTest {
    private fun hint(action: String, factor: String?, blocked: Boolean) =
        FraudResultMapper.fromFraudResult(FraudMonCheckResult(action, factor, blocked))

    @Test
    fun verdictPicksTheHint() {
        val sms = FraudMonCheckResult("REVIEW", "SMSP", false)
        assertEquals(SmsReviewHint(sms), FraudResultMapper.fromFraudResult(sms))
        assertEquals(ReviewHint::class, hint("REVIEW", "HINT", false)::class)
        // A blocked REVIEW falls back to NoReviewHint, just as a null verdict does.
        assertEquals(NoReviewHint, hint("REVIEW", "SMSP", true))
        assertEquals(DenyHint::class, hint("DENY", null, false)::class)
        assertEquals(ClientBlockHint::class, hint("DENY", null, true)::class)
        assertEquals(NoReviewHint, FraudResultMapper.fromFraudResult(null))
    }
}
