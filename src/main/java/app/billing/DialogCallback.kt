package app.billing

/**
 * Result of a SubscriptionCancelDialog request.
 */
interface DialogCallback {
    fun onSuccess()
    fun onFailure()
}
