/*
 * Snapshot of a subscription's type, price, currency, next billing time and status flags, each
 * with a default.
 */
package app.billing

data class SubscriptionInfo(
    val type: String? = "default",
    val price:String? = "3.55",
    val nextBillingTime: Long = 1741069113L,
    val currency: String? = "USD",
    val isExist: Boolean = false,
    val isActive: Boolean = false,
    val isRenewNext: Boolean = true
)
