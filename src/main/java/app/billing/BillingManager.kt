package app.billing

import V2.c
import V2.d
import V2.d_2
import V2.f_2
import V2.h_2
import V2.i_2
import V2.k_2
import V2.l_2
import android.app.Activity
import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import app.core.FamilyWatcher
import app.geoloc.ui.getKglFromActivity
import app.geoloc.ui.getRemoteConfig
import app.geoloc.ui.getRemoteValue
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.functions.FirebaseFunctions
import com.norleren.gl.KGL
import com.onesignal.common.e_2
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

object BillingManager : k_2, d_2, i_2, f_2 {
    val globalSkuDetails = mutableMapOf<SubscriptionProduct, SkuDetails>()
    val subscriptionSkuDetails = mutableMapOf<PurchasePlan, SkuDetails>()
    val minsSkuDetails = mutableMapOf<MonitorPlan, SkuDetails>()

    var isRussia: Boolean = false; private set

    private lateinit var billingClient: BillingClient
    private var listener: BillingEventListener? = null
    private var connected: Boolean = false

    suspend fun restoreSubscription(): Pair<String, Long>? {
        val params = l_2.a().b("subs").a()

        val history = suspendCoroutine<List<PurchaseHistoryRecord>?> { continuation ->
            billingClient.f(params, object : h_2 {
                override fun a(res: BillingResult, history: List<PurchaseHistoryRecord>?) {
                    continuation.resume(history)
                }
            })
        }

        if (history.isNullOrEmpty()) {
            Log.wtf("Restore", "history is null")
            return null
        }
        val latestSub = history.maxBy { it.c() }
        Log.d("Restore", "latest sub: ${latestSub.products}")

        val json = try {
            suspendCoroutine<JSONObject?> { continuation ->
                val mediaType = "application/json".toMediaType();

                val jsonObj = JSONObject()
                jsonObj.put("purchaseToken", latestSub.purchaseToken)
                jsonObj.put("packageName", "app.geoloc")
                jsonObj.put("subscriptionId", latestSub.products.first())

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
        val map = e_2.toMap(json)
        val familyKey = map["fk"] as? String ?: return null
        val expiry = map["e"] as? Long ?: return null

        if (expiry < System.currentTimeMillis()) {
            Log.d("restore", "sub is expired")
            return null
        }

        return Pair(familyKey, expiry)
    }

    fun setBillingListener(listener: BillingEventListener) {
        this.listener = listener
    }

    fun initialize(ctx: Context) {
        billingClient = BillingClient
            .e(ctx)
            .d(this)
            .b()
            .build()
        billingClient.j(this)
    }

    override fun a(res: BillingResult, purchases: MutableList<Purchase>) {

        purchases.forEach {
            val cParams = V2.e_2.b().b(it.e()).a()
            if (it.h()) {
                billingClient.a(cParams, this)
                return@forEach
            }

            if (it.d() == Purchase.PurchaseState.PURCHASED) {
                when(it.products.first().toString()) {
                    MonitorPlan.MINS_30.id -> {
                        scheduleExpiry(MonitorPlan.MINS_30)
                    }
                    MonitorPlan.MINS_90.id -> {
                        scheduleExpiry(MonitorPlan.MINS_90)
                    }
                    MonitorPlan.MINS_180.id -> {
                        scheduleExpiry(MonitorPlan.MINS_180)
                    }
                    MonitorPlan.MINS_UNLIM_MONTH.id -> {

                    }
                    else -> {
                        val callable = FirebaseFunctions
                            .getInstance()
                            .getHttpsCallable("consumePurchase")
                        callable.call(mapOf(
                            "token" to it.e(),
                            "package" to it.b(),
                            "sku" to it.skus.first()
                        )).addOnSuccessListener {
                            billingClient.a(cParams, this)
                        }
                    }
                }

            }
        }
    }

    override fun b(res: BillingResult) {
        if (res.b() == BillingClient.BillingResponseCode.OK) {
            connected = true
            queryGlobalSkus()
            queryMonthYearSkus()
            queryMinsSkus()

            if (isFeatureEnabled()) {
                billingClient.h("inapp", this)
            }
        } else {
            Log.wtf("BillingClient", "Response code ${res.b()}")
        }
    }

    override fun c() {
        connected = false
    }

    private fun queryGlobalSkus() {
        val skuList = SubscriptionProduct.values()
            .map { it.id }
            .toList()

        val params = SkuDetailsParams.newBuilder()
            .b(skuList)
            .c("subs")

        CoroutineScope(Dispatchers.IO).launch {
            val details = billingClient.d(params.build()).a() ?: return@launch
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
            .b(skuList)
            .c("inapp")

        CoroutineScope(Dispatchers.IO).launch {
            val details = billingClient.d(params.build()).a() ?: return@launch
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
        queryUnlimitedSkus()

        val skuList = listOf(
            MonitorPlan.MINS_30.id,
            MonitorPlan.MINS_90.id,
            MonitorPlan.MINS_180.id,
            MonitorPlan.MINS_UNLIM_MONTH.id,
            SubscriptionProduct.MONTH_GLOBAL.id,
        )

        val params = SkuDetailsParams.newBuilder()
            .b(skuList)
            .c("inapp")

        CoroutineScope(Dispatchers.IO).launch {
            val details = billingClient.d(params.build()).a() ?: return@launch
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
            .b(skuList)
            .c("subs")

        CoroutineScope(Dispatchers.IO).launch {
            val details = billingClient.d(params.build()).a() ?: return@launch
            details.forEach { skuDetails ->
                if (skuDetails.sku == MonitorPlan.MINS_UNLIM_MONTH.id) {
                    minsSkuDetails[MonitorPlan.MINS_UNLIM_MONTH] = skuDetails
                }
            }
        }
    }

    override fun d(res: BillingResult, list: MutableList<Purchase>?) {
        if (list != null) {
            a(res, list)
        } else {
            listener?.onError(res.b())
        }
    }

    override fun e(p0: BillingResult, p1: String) {

    }

    val monthPrice: Int
        get() = getRemoteConfig().getLong("rf_month_price").toInt().let { if (it == 0) 280 else it }
    val yearPrice: Int
        get() = getRemoteConfig().getLong("rf_year_price").toInt().let { if (it == 0) 2800 else it }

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

    suspend fun hasActivePurchase(sku: String): Boolean {
        val purchaseResult = billingClient.c("subs").a()
        return purchaseResult.find { it.i() && it.products.contains(sku) } != null
    }

    private fun scheduleExpiry(purchasePlan: MonitorPlan) {
        try {
            FamilyWatcher.DATABASE.writeCallTime(KGL.weakInstance?.get()!!, purchasePlan.seconds + 120, ListenerNotifier, ListenerErrorReporter)
        } catch (e: Exception) {
            listener?.onError(2)
        }
    }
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

    fun purchaseMins(activity: Activity, subscription: MonitorPlan): Boolean {
        val skuDetails = minsSkuDetails[subscription] ?: return false

        val flowParams = BillingFlowParams.a()
            .b(activity.getKglFromActivity().family.key)
            .c("baby_monitor")
            .d(skuDetails)
            .build()
        val res = billingClient.launchBillingFlow(activity, flowParams)
        return res.b() == BillingClient.BillingResponseCode.OK
    }

    fun purchaseSubscription(activity: Activity, subscription: PurchasePlan): Boolean {
        val skuDetails = subscriptionSkuDetails[subscription] ?: return false

        val flowParams = BillingFlowParams.a()
            .b(activity.getKglFromActivity().family.key)
            .d(skuDetails)
            .build()

        val res = billingClient.launchBillingFlow(activity, flowParams)
        if (res.b() != BillingClient.BillingResponseCode.OK) return false

        billingClient.h(skuDetails.sku, this)
        return true
    }

    fun purchaseGlobal(activity: Activity, subscription: SubscriptionProduct): Boolean {
        val skuDetails = globalSkuDetails[subscription] ?: run {
            Log.wtf("WTF", "skuDetails is null")
            return false
        }

        val flowParams = BillingFlowParams.a()
            .b(activity.getKglFromActivity().family.key)
            .d(skuDetails)
            .build()

        val res = billingClient.launchBillingFlow(activity, flowParams)
        return res.b() == BillingClient.BillingResponseCode.OK
    }

    fun isFeatureEnabled(): Boolean = false
}
