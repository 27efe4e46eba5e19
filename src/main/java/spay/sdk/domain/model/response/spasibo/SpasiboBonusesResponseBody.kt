package spay.sdk.domain.model.response.spasibo

/** The payer's Spasibo bonuses. */
data class SpasiboBonusesResponseBody(val loyaltyAppInfo: LoyaltyAppInfo?) {
    data class LoyaltyAppInfo(val maxPointsAmount: Long)
}
