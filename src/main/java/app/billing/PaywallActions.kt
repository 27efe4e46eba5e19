package app.billing

import android.content.Context

/**
 * What a paywall screen can do with the family's subscriptions: open the place where they are
 * managed, and read the monitor and premium state. Play and YooKassa each implement it.
 */
interface PaywallActions {
    fun openMonitorSubscriptions(context: Context, familyKey: String, onSuccess: () -> Unit, onError: () -> Unit)

    fun openPremiumSubscriptions(context: Context, familyKey: String, onSuccess: () -> Unit, onError: () -> Unit)

    suspend fun fetchBabyMonitorInfo(familyKey: String, responseCallback: ((MonitorInfo) -> Unit))

    suspend fun fetchSubInfo(familyKey: String, responseCallback: ((SubscriptionInfo) -> Unit))
}
