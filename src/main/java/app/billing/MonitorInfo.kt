/*
 * Snapshot of a monitor balance: price, currency, minutes left, next billing time and status
 * flags, each with a default.
 */
package app.billing

data class MonitorInfo(
    val price: String? = "0",
    val nextBillingTime: Long = 1741069113L,
    val currency: String? = "USD",
    val minutesLeft: Int = 0,
    val isExist: Boolean = false,
    val isUnlimited: Boolean = false,
    val isRenewNext: Boolean = true
)
