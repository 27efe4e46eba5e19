/*
 * Singleton wrapper around the Play Billing client that loads product details, launches purchase
 * flows and handles bought items. initialize() creates the client once and connects. When setup
 * succeeds, three detail lookups fill the public maps on IO coroutines, and the purchase methods
 * read those maps. New and queried purchases both go through onQueryPurchasesResponse. That method
 * consumes, schedules call time or forwards to a cloud function, and reports to the one registered
 * BillingEventListener. restoreSubscription reads purchase history and asks a remote endpoint for
 * a family key and expiry.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import app.core.FamilyWatcher
import app.geoloc.ui.getKglFromActivity
import app.geoloc.ui.getRemoteConfig
import app.geoloc.ui.getRemoteValue
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.functions.FirebaseFunctions
import com.norleren.gl.KGL
import com.onesignal.common.toMap
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

object BillingManager : PurchasesUpdatedListener, BillingClientStateListener, PurchasesResponseListener, ConsumeResponseListener {
    /**
     * Filled asynchronously after setup from the "subs" query, so it is empty until that callback
     * lands; purchaseGlobal returns false for any missing key.
     */
    val globalSkuDetails = mutableMapOf<SubscriptionProduct, SkuDetails>()
    /**
     * Holds only ONE_MONTH and ONE_YEAR details from the "inapp" query; purchaseSubscription
     * returns false until an entry exists.
     */
    val subscriptionSkuDetails = mutableMapOf<PurchasePlan, SkuDetails>()
    /**
     * Written by two separate queries, so the MINS_UNLIM_MONTH entry can come from either the
     * "subs" or the "inapp" lookup, whichever callback runs last.
     */
    val minsSkuDetails = mutableMapOf<MonitorPlan, SkuDetails>()

    var isRussia: Boolean = false; private set

    /**
     * Must be set by initialize() before any other method touches it, otherwise lateinit access
     * throws.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Only one listener is kept; a later setBillingListener call replaces the earlier one.
     */
    private var listener: BillingEventListener? = null
    private var connected: Boolean = false

    /**
     * Returns the family key and expiry for the most recent subscription in purchase history, or
     * null if there is no history, the request fails, either field is missing or not a
     * String/Long, or the expiry has passed.
     */
    suspend fun restoreSubscription(): Pair<String, Long>? {
        val params = BillingClient.SkuType.SUBS

        val history = suspendCoroutine<List<PurchaseHistoryRecord>?> { continuation ->
            billingClient.queryPurchaseHistoryAsync(params, object : PurchaseHistoryResponseListener {
                override fun onPurchaseHistoryResponse(res: BillingResult, history: List<PurchaseHistoryRecord>?) {
                    continuation.resume(history)
                }
            })
        }

        if (history.isNullOrEmpty()) {
            Log.wtf("Restore", "history is null")
            return null
        }
        // Picks the record with the largest purchaseTime, so with purchases at 100 and 250 the one
        // at 250 is sent.
        val latestSub = history.maxBy { it.purchaseTime }
        Log.d("Restore", "latest sub: ${latestSub.skus}")

        // The catch only covers exceptions thrown synchronously while building and enqueuing the
        // request; a failed call resolves to null through onFailure instead.
        val json = try {
            suspendCoroutine<JSONObject?> { continuation ->
                val mediaType = "application/json".toMediaType();

                val jsonObj = JSONObject()
                jsonObj.put("purchaseToken", latestSub.purchaseToken)
                jsonObj.put("packageName", "app.geoloc")
                // Only the first SKU of the record is sent.
                jsonObj.put("subscriptionId", latestSub.skus.first())

                val body = jsonObj.toString().toRequestBody(mediaType)
                val request = Request.Builder()
                    .url("https://functions.example/familyIdFromPurchaseTokenV2")
                    .post(body).build()

                OkHttpClient().newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Log.wtf("Restore", "error https: $e")
                        continuation.resume(null)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val obj = response.body?.string()?.let { JSONObject(it) }
                        Log.d("Restore", "success: ${obj != null}")
                        continuation.resume(obj)
                    }
                })
            }
        } catch (e: Exception) {
            Log.wtf("RESTORE", e)
            null
        } ?: return null
        val map = json.toMap()
        val familyKey = map["fk"] as? String ?: return null
        // The safe cast needs a Long instance; any other type makes the method return null.
        val expiry = map["e"] as? Long ?: return null

        // Expiry is compared in epoch milliseconds, e.g. an expiry of 1000 with the current time
        // at 5000 returns null.
        if (expiry < System.currentTimeMillis()) {
            Log.d("restore", "sub is expired")
            return null
        }

        return Pair(familyKey, expiry)
    }

    fun setBillingListener(listener: BillingEventListener) {
        this.listener = listener
    }

    /**
     * Guarded by isInitialized, so repeated calls reuse the first client and its first Context;
     * the object itself receives both purchase updates and connection callbacks.
     */
    fun initialize(ctx: Context) {
        if (this::billingClient.isInitialized) return
        billingClient = BillingClient
            .newBuilder(ctx)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient.startConnection(this)
    }

    /**
     * Handles purchases both from queries and from onPurchasesUpdated. Acknowledged purchases are
     * consumed at once and skip the rest. Only PURCHASED items are processed further, chosen by
     * their first SKU.
     */
    override fun onQueryPurchasesResponse(res: BillingResult, purchases: MutableList<Purchase>) {

        purchases.forEach {
            val cParams = ConsumeParams.newBuilder().setPurchaseToken(it.purchaseToken).build()
            if (it.isAcknowledged) {
                billingClient.consumeAsync(cParams, this)
                return@forEach
            }

            if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                when(it.skus.first().toString()) {
                    MonitorPlan.MINS_30.id -> {
                        scheduleExpiry(MonitorPlan.MINS_30)
                    }
                    MonitorPlan.MINS_90.id -> {
                        scheduleExpiry(MonitorPlan.MINS_90)
                    }
                    MonitorPlan.MINS_180.id -> {
                        scheduleExpiry(MonitorPlan.MINS_180)
                    }
                    // Purchases with this SKU are neither consumed nor scheduled here.
                    MonitorPlan.MINS_UNLIM_MONTH.id -> {

                    }
                    else -> {
                        // Any SKU that is not a MonitorPlan goes to the "consumePurchase" callable
                        // first; local consumption happens only after that call succeeds.
                        val callable = FirebaseFunctions
                            .getInstance()
                            .getHttpsCallable("consumePurchase")
                        callable.call(mapOf(
                            "token" to it.purchaseToken,
                            "package" to it.packageName,
                            "sku" to it.skus.first()
                        )).addOnSuccessListener { _ ->
                            // a subscription stays with its owner; only one-time products are consumed
                            if (SubscriptionProduct.findById(it.skus.first()) == null) billingClient.consumeAsync(cParams, this)
                        }
                    }
                }

            }
        }
    }

    /**
     * The three detail queries start only after a successful connection, since they need a
     * connected client; on failure the maps stay empty.
     */
    override fun onBillingSetupFinished(res: BillingResult) {
        if (res.responseCode == BillingClient.BillingResponseCode.OK) {
            connected = true
            queryGlobalSkus()
            queryMonthYearSkus()
            queryMinsSkus()

            if (isFeatureEnabled()) {
                billingClient.queryPurchasesAsync("inapp", this)
            }
        } else {
            Log.wtf("BillingClient", "Response code ${res.responseCode}")
        }
    }

    /**
     * Only the flag is cleared; nothing here reconnects.
     */
    override fun onBillingServiceDisconnected() {
        connected = false
    }

    private fun queryGlobalSkus() {
        val skuList = SubscriptionProduct.values()
            .map { it.id }
            .toList()

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType("subs")

        // The result is dropped if details come back null; SKUs that findById does not recognise
        // are skipped.
        CoroutineScope(Dispatchers.IO).launch {
            val details = querySkuDetails(params.build()) ?: return@launch
            details.forEach { skuDetails ->
                val subscriptionProduct = SubscriptionProduct.findById(skuDetails.sku) ?: return@forEach
                globalSkuDetails[subscriptionProduct] = skuDetails
            }
        }
    }

    private fun queryMonthYearSkus() {
        val skuList = listOf(
            PurchasePlan.ONE_MONTH.id,
            PurchasePlan.ONE_YEAR.id,
        )

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType("inapp")

        CoroutineScope(Dispatchers.IO).launch {
            val details = querySkuDetails(params.build()) ?: return@launch
            details.forEach { skuDetails ->
                val purchasePlan = if (skuDetails.sku == PurchasePlan.ONE_MONTH.id) {
                    PurchasePlan.ONE_MONTH
                } else {
                    PurchasePlan.ONE_YEAR
                }
                subscriptionSkuDetails[purchasePlan] = skuDetails
            }
        }
    }

    private fun queryMinsSkus() {
        // Runs a separate "subs" lookup for the unlimited plan, because the same ID is also
        // requested below as "inapp".
        queryUnlimitedSkus()

        val skuList = listOf(
            MonitorPlan.MINS_30.id,
            MonitorPlan.MINS_90.id,
            MonitorPlan.MINS_180.id,
            MonitorPlan.MINS_UNLIM_MONTH.id,
            SubscriptionProduct.MONTH_GLOBAL.id,
        )

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType("inapp")

        CoroutineScope(Dispatchers.IO).launch {
            val details = querySkuDetails(params.build()) ?: return@launch
            details.forEach { skuDetails ->
                val sub = when (skuDetails.sku) {
                    MonitorPlan.MINS_30.id -> MonitorPlan.MINS_30
                    MonitorPlan.MINS_90.id -> MonitorPlan.MINS_90
                    MonitorPlan.MINS_180.id -> MonitorPlan.MINS_180
                    MonitorPlan.MINS_UNLIM_MONTH.id -> MonitorPlan.MINS_UNLIM_MONTH
                    else -> return@forEach
                }
                minsSkuDetails[sub] = skuDetails
            }
        }
    }

    private fun queryUnlimitedSkus() {
        val skuList = listOf(
            MonitorPlan.MINS_UNLIM_MONTH.id,
        )

        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType("subs")

        CoroutineScope(Dispatchers.IO).launch {
            val details = querySkuDetails(params.build()) ?: return@launch
            details.forEach { skuDetails ->
                if (skuDetails.sku == MonitorPlan.MINS_UNLIM_MONTH.id) {
                    minsSkuDetails[MonitorPlan.MINS_UNLIM_MONTH] = skuDetails
                }
            }
        }
    }

    /**
     * A null list is treated as an error and the response code goes to the listener; otherwise the
     * purchases take the same path as query results.
     */
    override fun onPurchasesUpdated(res: BillingResult, list: MutableList<Purchase>?) {
        if (list != null) {
            onQueryPurchasesResponse(res, list)
        } else {
            listener?.onError(res.responseCode)
        }
    }

    override fun onConsumeResponse(p0: BillingResult, p1: String) {

    }

    val monthPrice: Int
        get() = getRemoteConfig().getLong("rf_month_price").toInt().let { if (it == 0) 280 else it }
    val yearPrice: Int
        get() = getRemoteConfig().getLong("rf_year_price").toInt().let { if (it == 0) 2800 else it }

    /**
     * When remote flag "use_telephony" is true, the network country ISO is compared with "ru",
     * "RU" and ".ru"; otherwise the remote "is_rf" flag is used, defaulting to false. The !!
     * throws if the telephony service is unavailable.
     */
    fun checkRussiaRegion(context: Context) {
        val remoteValue = getRemoteConfig().getRemoteValue("use_telephony")
        isRussia = if (remoteValue?.asBoolean() == true) {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            val countryIso = manager!!.networkCountryIso
            countryIso == "ru" || countryIso == "RU" || countryIso == ".ru"
        } else {
            val isRfValue = getRemoteConfig().getRemoteValue("is_rf")
            isRfValue?.asBoolean() ?: false
        }
    }

    /**
     * True only if some "subs" purchase is auto-renewing and lists this SKU among its SKUs.
     */
    suspend fun hasActivePurchase(sku: String): Boolean {
        val purchaseResult = queryPurchases("subs")
        return purchaseResult.find { it.isAutoRenewing && it.skus.contains(sku) } != null
    }

    private fun scheduleExpiry(purchasePlan: MonitorPlan) {
        try {
            // The plan's seconds plus 120 are written. A null KGL reference makes !! throw, and
            // that is caught here, so both synchronous and asynchronous failures reach the
            // listener as error code 2.
            FamilyWatcher.FamilyDatabase.writeCallTime(KGL.instanceRef?.get()!!, purchasePlan.seconds + 120, ListenerNotifier, ListenerErrorReporter)
        } catch (e: Exception) {
            listener?.onError(2)
        }
    }
    /**
     * These objects look up the listener when invoked, not when scheduleExpiry runs, so they
     * report to whichever listener is set at completion.
     */
    private object ListenerErrorReporter : (Exception) -> Unit {
        override fun invoke(e: Exception) {
            listener?.onError(2)
        }
    }

    private object ListenerNotifier : () -> Unit {
        override fun invoke() {
            listener?.onSuccess()
        }
    }

    /**
     * True only means the purchase screen launched; the outcome arrives later through
     * onPurchasesUpdated. Returns false while details for the plan are not yet loaded.
     */
    fun purchaseMins(activity: Activity, subscription: MonitorPlan): Boolean {
        val skuDetails = minsSkuDetails[subscription] ?: return false

        val flowParams = BillingFlowParams.newBuilder()
            .setObfuscatedAccountId(activity.getKglFromActivity().family.key)
            .setObfuscatedProfileId("baby_monitor")
            .setSkuDetails(skuDetails)
            .build()
        val res = billingClient.launchBillingFlow(activity, flowParams)
        return res.responseCode == BillingClient.BillingResponseCode.OK
    }

    fun purchaseSubscription(activity: Activity, subscription: PurchasePlan): Boolean {
        val skuDetails = subscriptionSkuDetails[subscription] ?: return false

        val flowParams = BillingFlowParams.newBuilder()
            .setObfuscatedAccountId(activity.getKglFromActivity().family.key)
            .setSkuDetails(skuDetails)
            .build()

        val res = billingClient.launchBillingFlow(activity, flowParams)
        if (res.responseCode != BillingClient.BillingResponseCode.OK) return false

        // Right after a successful launch, purchases of the same type are queried and go through
        // onQueryPurchasesResponse.
        billingClient.queryPurchasesAsync(skuDetails.type, this)
        return true
    }

    fun purchaseGlobal(activity: Activity, subscription: SubscriptionProduct): Boolean {
        // Missing details are logged and the flow is not started.
        val skuDetails = globalSkuDetails[subscription] ?: run {
            Log.wtf("WTF", "skuDetails is null")
            return false
        }

        val flowParams = BillingFlowParams.newBuilder()
            .setObfuscatedAccountId(activity.getKglFromActivity().family.key)
            .setSkuDetails(skuDetails)
            .build()

        val res = billingClient.launchBillingFlow(activity, flowParams)
        return res.responseCode == BillingClient.BillingResponseCode.OK
    }

    fun isFeatureEnabled(): Boolean = false

    /**
     * The BillingResult is ignored, so callers only see a null or non-null list.
     */
    private suspend fun querySkuDetails(params: SkuDetailsParams): List<SkuDetails>? = suspendCoroutine { continuation ->
        billingClient.querySkuDetailsAsync(params) { _, details -> continuation.resume(details) }
    }

    /**
     * Resumes with whatever list the client returns, again without checking the response code.
     */
    private suspend fun queryPurchases(type: String): List<Purchase> = suspendCoroutine { continuation ->
        billingClient.queryPurchasesAsync(type) { _, purchases -> continuation.resume(purchases) }
    }
}
