/*
 * Drives YookassaRestoreDialog against a registered handler for getYooPaymentsSubsByDigitals.
 * restore() opens the dialog in a bare FragmentActivity, types 4242 into the four digit fields and
 * taps retry. The handler checks the digits it was sent and answers with the given payments. What
 * the dialog restores arrives through its callback as a family key and an end time in epoch
 * milliseconds, and the test also reads back the title text.
 */
package app.dorvofen

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.functions.FirebaseFunctions
import com.norleren.gl.R
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Restoring a YooKassa subscription from the card's last four digits (before sign-in). */
@RunWith(RobolectricTestRunner::class)
class YookassaRestoreDialogTest {
    /**
     * Every payment shares this creation time, so the expected end time can be worked out from it.
     */
    private val created = "2026-01-01T10:00:00Z"

    private fun payment(last4: String, metadata: Map<String, String>) = mapOf(
        "payment_method" to mapOf("card" to mapOf("last4" to last4)),
        "metadata" to metadata,
        "created_at" to created
    )

    /** Asks for the payments of card 4242 and returns what the dialog restored and its title text. */
    private fun restore(vararg payments: Map<String, Any?>): Pair<Pair<String, Long>?, CharSequence> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // initializeApp is called only when no app exists yet, because a second default app would
        // throw.
        if (FirebaseApp.getApps(activity).isEmpty()) FirebaseApp.initializeApp(activity)
        FirebaseFunctions.getInstance().register("getYooPaymentsSubsByDigitals") { _, data ->
            assertEquals("4242", (data as Map<*, *>)["last4"])
            // The answer holds a status of 200 and the payments as a list under payments.items.
            mapOf("status" to 200, "payments" to mapOf("items" to payments.toList()))
        }
        var restored: Pair<String, Long>? = null
        val dialog = YookassaRestoreDialog().apply { setCallback { familyKey, end -> restored = familyKey to end } }
        dialog.show(activity.supportFragmentManager, null)
        // show() commits its fragment transaction asynchronously, so the looper is idled before
        // the dialog's views are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val window = dialog.dialog!!
        window.findViewById<CheckBox>(R.id.useDigitalPayments).performClick()
        listOf(R.id.first_digit, R.id.second_digit, R.id.third_digit, R.id.fourth_digit).zip("4242".toList())
            .forEach { (id, digit) -> window.findViewById<EditText>(id).setText(digit.toString()) }
        window.findViewById<View>(R.id.retry).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // restored stays null if the callback never ran.
        return restored to window.findViewById<TextView>(R.id.tv_success_title).text
    }

    @Test
    fun restoresTheFamilyOfTheMatchingCardForAMonth() {
        val (restored, title) = restore(
            payment("1111", mapOf("famKey" to "other", "period" to "year")),
            payment("4242", mapOf("famKey" to "fam1", "period" to "month"))
        )
        // Only the 4242 payment matches; the 1111 payment with a yearly period is ignored. A
        // "month" period ends 31 days after created_at, which is 31 × 24 × 60 × 60 × 1000 =
        // 2,678,400,000 ms added to that instant.
        assertEquals("fam1" to Instant.parse(created).toEpochMilli() + 31 * 24 * 60 * 60 * 1000L, restored)
        assertEquals("Подписка успешно восстановлена", title.toString())
    }

    @Test
    fun aPaymentWithoutPeriodRestoresNothingAndIsNoSuccess() {
        // A matching card whose metadata has no period restores nothing, and the title does not
        // switch to the success text.
        val (restored, title) = restore(payment("4242", mapOf("famKey" to "fam1")))
        assertNull(restored)
        assertNotEquals("Подписка успешно восстановлена", title.toString())
    }
}
