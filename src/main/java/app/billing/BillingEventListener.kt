package app.billing

/**
 * Told by BillingManager how a purchase ended. onError gets a Play Billing response code, or 2
 * when the purchase could not be recorded.
 */
interface BillingEventListener {
    fun onError(code: Int)
    fun onSuccess()
}
