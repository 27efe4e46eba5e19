/*
 * Yookassa-side paywall actions: the open methods show a SubscriptionCancelDialog of MONITOR or
 * PREMIUM type and forward its outcome to the caller's lambdas, and the fetch methods read the
 * family's records from the main database plus a per-family price override from the debug
 * database. When the record exists, a second get() on the debug reference runs and the info is
 * built inside its success listener, preferring the override string with " ₽" appended and
 * otherwise a price from the plan or period. Every MonitorInfo and SubscriptionInfo built here
 * passes false as the renewal flag. Listeners are removed and syncing stopped on both outcomes of
 * the first read.
 */
package app.billing

import android.content.Context
import android.util.Log
import app.core.FirebaseEnvironment
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Managers for yookassa compliant subscription checking for specific user
 */

class UserYookassaManager : PaywallActions {

    // Показ диалога подписки на мониторинг
    override fun openMonitorSubscriptions(context: Context, familyKey: String, onSuccess: () -> Unit, onError: () -> Unit) {
        val subsCancelDialog = SubscriptionCancelDialog(context, DialogType.MONITOR)
        // The dialog's DialogCallback is bridged to the plain lambdas, so the caller learns the
        // result only through onSuccess or onError.
        subsCancelDialog.setListener(object : DialogCallback {
            override fun onSuccess() { onSuccess.invoke() }
            override fun onFailure() { onError.invoke() }
        })
        subsCancelDialog.show()
    }

    // Показ диалога премиум подписки
    override fun openPremiumSubscriptions(context: Context, familyKey: String, onSuccess: () -> Unit, onError: () -> Unit) {
        val subsCancelDialog = SubscriptionCancelDialog(context, DialogType.PREMIUM)
        subsCancelDialog.setListener(object : DialogCallback {
            override fun onSuccess() {
                Log.d("removeYookassa", "onSuccess subcontroller")
                onSuccess.invoke()
            }
            override fun onFailure() { onError.invoke() }
        })
        subsCancelDialog.show()
    }

    /*
    Yookassa Monitor subscription check and prices from debug
     */

    override suspend fun fetchBabyMonitorInfo(
        familyKey: String,
        responseCallback: ((MonitorInfo) -> Unit)
    ) {
        var eventListener: ValueEventListener
        val envinronment = FirebaseEnvironment.instance
        val ref = envinronment.databaseReference.child("families/$familyKey/bm")
        // The monitor price override lives under yookassa_calls, separate from the yookassa path
        // read by fetchSubInfo.
        val refPrice = envinronment.debugReference.child("yookassa_calls/$familyKey/value")
        ref.keepSynced(true)
        eventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {

                if (dataSnapshot.exists()) {
                    // Get the current value of "callTime"
                    val callTime = dataSnapshot.child("callTime").getValue(Int::class.java) ?: 0
                    val vd = dataSnapshot.child("expireTime").getValue(Long::class.java) ?: 0L
                    // This plan supplies the fallback price when the debug node holds no override.
                    val p = MonitorPlan.findById("unlimited_monitor")
                    var cn: String? = null
                    // A second asynchronous read; the callback comes from its success listener, so
                    // it fires after this onDataChange has returned and the first listener is
                    // removed.
                    val data: Task<DataSnapshot> = refPrice.get()

                    data.addOnSuccessListener {
                        if (it.exists()){
                            Log.d("UserYookassaManager", "$familyKey yookassa exist")
                            // The override is taken as a String and suffixed, e.g. value "299"
                            // yields price "299 ₽".
                            cn = it.value as String
                            val status = System.currentTimeMillis() < vd
                            responseCallback.invoke(
                                MonitorInfo(
                                    cn + " ₽",
                                    vd,
                                    null,
                                    callTime,
                                    true,
                                    status,
                                    false
                                )
                            )
                        }else{
                            val status = System.currentTimeMillis() < vd
                            responseCallback.invoke(
                                MonitorInfo(p?.russiaPrice.toString() +" ₽",vd,null,callTime,true,status, false)
                            )
                            Log.d("UserYookassaManager", "$familyKey yookassa empty")
                        }
                    }
                } else {
                    responseCallback.invoke(MonitorInfo(null, 0, null, 0, false, false, false))
                }
                Log.d("UserYookassaManager", "getBabyMonitorInfo ${dataSnapshot.value}")
                // Runs without waiting for the price read, which is a separate Task unaffected by
                // removing this listener.
                ref.removeEventListener(this)
                ref.keepSynced(false)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // A cancelled or denied read reports the same empty MonitorInfo as a missing node,
                // without touching the debug database.
                responseCallback.invoke(MonitorInfo(null, 0, null, 0, false, false, false))
                Log.d("UserYookassaManager", "getBabyMonitorInfo null")
                ref.removeEventListener(this)
                ref.keepSynced(false)
            }
        }
        ref.addListenerForSingleValueEvent(eventListener)
    }

    /*
    Yookassa subscription info and prices from debug
     */

    override suspend fun fetchSubInfo(familyKey: String, responseCallback: ((SubscriptionInfo) -> Unit)) {
        var eventListener: ValueEventListener
        val env = FirebaseEnvironment.instance
        val ref =
            env.databaseReference.child("families/$familyKey/paydata")
        // The subscription price override is read from yookassa/<familyKey>/value, distinct from
        // the monitor's yookassa_calls path.
        val refPrice = env.debugReference.child("yookassa/$familyKey/value")
        ref.keepSynced(true)
        eventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.hasChild("expire")) {
                        val vd = dataSnapshot.child("expire").value as Long
                        // period holds a SubscriptionPeriod id; without it the subscription is
                        // treated as monthly via SubscriptionPeriod.MONTH.id.
                        val sp = if (dataSnapshot.child("period").exists()) {
                            dataSnapshot.child("period").value as String
                        } else {
                            SubscriptionPeriod.MONTH.id
                        }
                        var cn: String? = null
                        // If no period matches, title falls back to "error" in both branches
                        // below.
                        val sub = SubscriptionPeriod.findById(sp)

                        Log.d("UserYookassaManager", "getSubInfo ${dataSnapshot.value}")

                        val data: Task<DataSnapshot> = refPrice.get()
                        data.addOnSuccessListener {
                            if (it.exists()){
                                Log.d("UserYookassaManager", "$familyKey yookassa exist")
                                cn = it.value as String
                                val title = sub?.displayName ?: "error"
                                // Example: an override of "990" gives price "990 ₽"; the period
                                // still supplies the title.
                                val price = cn + " ₽"
                                val status = System.currentTimeMillis() < vd

                                responseCallback.invoke(
                                    SubscriptionInfo(title, price, vd, null,true, status, false)
                                )
                            }else{
                                val title = sub?.displayName ?: "error"
                                // defaultPrice is used as given, without the " ₽" suffix added to
                                // an override.
                                val price = sub?.defaultPrice ?: "error"
                                val status = System.currentTimeMillis() < vd
                                responseCallback.invoke(SubscriptionInfo(title, price, vd, null, true, status, false))
                                Log.d("UserYookassaManager", "$familyKey yookassa empty")
                            }
                        }

                } else {
                    // No expire child means no subscription: an empty SubscriptionInfo is sent and
                    // the debug price is never read.
                    responseCallback.invoke(SubscriptionInfo(null, null, 0, null, false, false, false))
                }
                ref.removeEventListener(this)
                ref.keepSynced(false)
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // Cancellation gives the same empty result as a missing expire child.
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
