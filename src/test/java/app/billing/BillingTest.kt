/*
 * Exercises the subscription screen and purchase handling under Robolectric with frames paused.
 * Each test creates a family, which stores its key in the default preferences, and opens
 * SubscriptionActivity. Purchases are fed straight to BillingManager.onPurchasesUpdated, and the
 * effects are read back from the Firebase database under families/key and from the latest toast.
 * After each test the premium expiry and the stored user are reset, since both outlive one test's
 * Application.
 */
package app.billing

import com.norleren.gl.idle
import com.norleren.gl.newFamily
import com.norleren.gl.start
import android.app.Activity
import android.preference.PreferenceManager
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.core.FirebaseEnvironment
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.view.activity.SubscriptionActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

/** The paywall, purchases on Play Billing (no store here: nothing is bought) and restore by card. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private val kgl get() = RuntimeEnvironment.getApplication() as KGL

    @Before
    fun pauseFrames() {
        // Frame callbacks do not run while the choreographer is paused.
        ShadowChoreographer.setPaused(true)
        // Every test must start unpaid; an expiry left over from another test would fail here.
        assertFalse(KGL.isPremium())
    }

    // The expiry and the stored user (UserData's preferences) outlive a test's Application.
    @After
    fun unpaid() {
        KGL.expireTime = 0
        UserData.clear()
    }

    /**
     * Reads the stored value at path from the task's result; it is null when nothing is stored
     * there.
     */
    private fun value(path: String) = FirebaseEnvironment.databaseReference.child(path).get().result.value

    private fun family(): String {
        newFamily()
        // newFamily stores the key under famkey; the !! fails the test if it did not.
        return PreferenceManager.getDefaultSharedPreferences(kgl).getString("famkey", null)!!
    }

    private fun buttons(paywall: Activity): List<Button> {
        // The plan list is the first child of the content view's first child, so a change to that
        // layout breaks this lookup.
        val list = (paywall.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        // Only Button children are kept, so the status text in the same list is skipped.
        return (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<Button>()
    }

    /** A purchase as Play reports it to the app's listener. */
    private fun purchase(sku: String) = Purchase(JSONObject(mapOf(
        "orderId" to "order-$sku", "packageName" to kgl.packageName, "productId" to sku,
        "purchaseTime" to 1L, "purchaseState" to 0, "purchaseToken" to "token-$sku",
        "acknowledged" to false
    )).toString(), "")

    /**
     * Only the response code is set on the result.
     */
    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    @Test
    fun paywallListsThePlansWithPrices() {
        family()
        val paywall = start(SubscriptionActivity::class.java)
        val labels = buttons(paywall).map { it.text.toString() }
        assertTrue(labels.contains("Premium for a month: \$4.50"))
        assertTrue(labels.contains("Premium for a year: \$29.50"))
        // A plan without a known price still gets a button, labelled "price not known".
        assertTrue(labels.contains("Premium for a year: price not known"))
        assertTrue(labels.contains("Baby monitor, 30 minutes: 0.99\$"))
        assertTrue(labels.contains("Baby monitor, unlimited for a month: 22.99\$"))
        // The status shows once.
        val list = buttons(paywall).first().parent as ViewGroup
        // Each child is cast to TextView, Buttons included, and exactly one of them must show the
        // premium_none text.
        assertEquals(1, (0 until list.childCount).count { (list.getChildAt(it) as TextView).text.toString() == kgl.getString(R.string.premium_none) })
    }

    @Test
    fun purchaseAttemptEndsUnpaidAndGrantsNothing() {
        val key = family()
        val paywall = start(SubscriptionActivity::class.java)
        // Covers a priced subscription, a monitor plan and an unpriced plan. Each click must end
        // with the purchase_unavailable toast.
        for (plan in listOf("Premium for a month: \$4.50", "Baby monitor, 30 minutes: 0.99\$", "Premium for a month: price not known")) {
            buttons(paywall).first { it.text.toString() == plan }.performClick()
            idle()
            assertEquals(kgl.getString(R.string.purchase_unavailable), ShadowToast.getTextOfLatestToast())
        }
        // Neither pay data nor a monitor call time may have been written for the family.
        assertNull(value("families/$key/paydata"))
        assertNull(value("families/$key/bm/callTime"))
        assertFalse(KGL.isPremium())
    }

    @Test
    fun reportedPurchasesRunTheAppsOwnHandling() {
        val key = family()
        start(SubscriptionActivity::class.java)
        // Calls the listener directly, as Play would report a completed monitor_30 purchase.
        BillingManager.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase("monitor_30")))
        idle()
        // The expected call time for the fresh family is 1800 plus 120, stored under bm/callTime.
        assertEquals(1800L + 120, value("families/$key/bm/callTime"))
        assertEquals(kgl.getString(R.string.purchase_done), ShadowToast.getTextOfLatestToast())

        // A subscription is granted by the server's consumePurchase, which finds nothing paid.
        BillingManager.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase("month_v4")))
        idle()
        assertNull(value("families/$key/paydata"))
        assertFalse(KGL.isPremium())

        // A cancelled result with a null purchase list must still show the purchase_failed toast.
        BillingManager.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
        idle()
        assertEquals(kgl.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun declineReasonMapsToItsMessage() {
        // The error entry holds JSON, and its cancellation_details.reason picks the message;
        // insufficient_funds yields the matching Russian text.
        val mapper = PaymentErrorMapper()
        assertEquals("Недостаточно средств на счете. Пополните счет и повторите попытку.",
            mapper.toUserMessage(mapOf("error" to """{"cancellation_details":{"reason":"insufficient_funds"}}""")))
    }
}
