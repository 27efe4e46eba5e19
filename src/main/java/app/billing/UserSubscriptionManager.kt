/*
 * Reads a family's monitor and subscription records from Firebase Realtime Database and turns each
 * into a MonitorInfo or SubscriptionInfo passed to a callback, while the open actions send the
 * user to the Play Store subscriptions page. Each fetch turns on syncing for its path, registers a
 * one-shot listener, and on either outcome removes the listener and stops syncing. When a record
 * exists, the renewal flag comes from BillingManager.hasActivePurchase inside a coroutine on
 * Dispatchers.IO, so the callback runs on an IO thread there but on the listener's thread for
 * missing or cancelled reads.
 */
package app.billing

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.core.FirebaseEnvironment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Managers for google play compliant subscription checking for specific user
 */

class UserSubscriptionManager : PaywallActions {

    // Открывает страницу подписок Google Play; onSuccess/onError не вызываются
    override fun openMonitorSubscriptions(context: Context, familyKey: String, onSuccess: () -> Unit, onError: () -> Unit) {
        val url = "https://play.google.com/store/account/subscriptions?pli=1"
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    // Открывает страницу подписок Google Play; onSuccess/onError не вызываются
    override fun openPremiumSubscriptions(context: Context, familyKey: String, onSuccess: () -> Unit, onError: () -> Unit) {
        val url = "https://play.google.com/store/account/subscriptions?pli=1"
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /*
    Monitor subscription check
     */

    override suspend fun fetchBabyMonitorInfo(
        familyKey: String,
        responseCallback: ((MonitorInfo) -> Unit)
    ) {
        var eventListener: ValueEventListener
        // familyKey is placed straight into the path, so it must hold only characters Firebase
        // allows in keys, or child() throws.
        val ref = FirebaseEnvironment.instance.databaseReference.child("families/$familyKey/bm")
        // Keeps this path synced while the single read is pending, so the read is less likely to
        // be served from a stale local cache; both listener branches turn it off again.
        ref.keepSynced(true)
        eventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                if (dataSnapshot.exists()) {
                    // Get the current value of "callTime"
                    val callTime = dataSnapshot.child("callTime").getValue(Int::class.java) ?: 300
                    // expireTime is compared with System.currentTimeMillis below, so it is read as
                    // epoch milliseconds; a missing value gives 0 and therefore an inactive
                    // status.
                    val vd = dataSnapshot.child("expireTime").getValue(Long::class.java) ?: 0L
                    val p = MonitorPlan.findById(MonitorPlan.MINS_UNLIM_MONTH.id)

                    // Use CoroutineScope to launch a coroutine
                    CoroutineScope(Dispatchers.IO).launch {
                        val price = p?.price ?: "error"
                        // Example: vd = 1_700_000_000_000 with now = 1_600_000_000_000 gives true;
                        // any vd at or before now gives false.
                        val status = System.currentTimeMillis() < vd

                        val autoRenewal = BillingManager.hasActivePurchase(MonitorPlan.MINS_UNLIM_MONTH.id)

                        responseCallback.invoke(
                            MonitorInfo(price, vd, null, callTime, true, status, autoRenewal)
                        )
                    }
                } else {
                    // The fifth MonitorInfo argument is true only when the node exists, letting
                    // callers tell a missing record from an expired one.
                    responseCallback.invoke(MonitorInfo(null, 0, null, 0, false, false, false))
                }
                Log.d("UserSubscriptionManager", "getBabyMonitorInfo ${dataSnapshot.value}")
                // These run right after launch returns, not after the coroutine, so the listener
                // is gone and syncing stopped before the callback may have fired.
                ref.removeEventListener(this)
                ref.keepSynced(false)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                responseCallback.invoke(MonitorInfo(null, 0, null, 0, false, false, false))
                Log.d("UserSubscriptionManager", "getBabyMonitorInfo null")
                ref.removeEventListener(this)
                ref.keepSynced(false)
            }
        }
        ref.addListenerForSingleValueEvent(eventListener)
    }

    /*
    Subscription info for specific user check
     */

    override suspend fun fetchSubInfo(familyKey: String, responseCallback: ((SubscriptionInfo) -> Unit)) {
        var eventListener: ValueEventListener
        val ref =
            FirebaseEnvironment.instance.databaseReference.child("families/$familyKey/paydata")
        ref.keepSynced(true)
        eventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Only the presence of expire decides between a filled and an empty
                // SubscriptionInfo; a paydata node without it is treated like no node.
                if (dataSnapshot.hasChild("expire")) {
                        val vd = dataSnapshot.child("expire").value as Long
                        // month_v4 is kept when sku is absent or not a String, because the failed
                        // cast is caught and ignored.
                        var sku = "month_v4"
                        try {
                            sku = dataSnapshot.child("sku").value as String
                        } catch (_: Exception) {}

                        // When no product matches the sku, title and price both become "error"
                        // inside the coroutine.
                        val p = SubscriptionProduct.findById(sku)
                        Log.d("UserSubscriptionManager","getSubInfo ${dataSnapshot.value}")

                        CoroutineScope(Dispatchers.IO).launch {
                            val title = p?.title ?: "error"
                            val price = p?.price ?: "error"
                            val status = System.currentTimeMillis() < vd

                            // The renewal flag is checked for the same sku that chose the product,
                            // including the month_v4 fallback.
                            val subscriptionInfo = BillingManager.hasActivePurchase(sku)

                            responseCallback.invoke(
                                SubscriptionInfo(title, price, vd,null, true, status, subscriptionInfo)
                            )
                        }

                } else {
                    responseCallback.invoke(SubscriptionInfo(null, null, 0, null,false, false, false))
                }
                ref.removeEventListener(this)
                ref.keepSynced(false)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // A cancelled or denied read reports the same empty SubscriptionInfo as a record
                // without expire.
                responseCallback.invoke(SubscriptionInfo(null, null, 0, null,false, false, false))
                ref.removeEventListener(this)
                ref.keepSynced(false)
            }
        }
        ref.addListenerForSingleValueEvent(eventListener)
    }

    companion object {

    }
}
