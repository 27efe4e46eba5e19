/*
 * Checks two helpers under Robolectric. setDebouncedOnClickListener drops a click that comes less
 * than 400 ms after the last accepted one, and BiometricToggleStorage saves the user's choice as a
 * string.
 */
package spay.payment

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkUtilitiesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun clicksWithin400msAreDropped() {
        var clicks = 0
        val button = View(context).apply { setDebouncedOnClickListener { clicks++ } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a device's clock is past 400 ms
        button.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399))
        button.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        button.performClick()
        // Clicks come at 0, 399 and 400 ms. The 399 ms one is dropped, and the one at exactly 400
        // ms counts, so the gap is measured from the last click that got through, not from the
        // dropped one.
        assertEquals(2, clicks)
    }

    @Test
    fun biometricChoiceIsStoredAsText() {
        BiometricToggleStorage(context, FeaturesHandler(emptyMap())).setBiometricEnabled(true)
        val prefs = context.getSharedPreferences("USER_TOGGLE", Context.MODE_PRIVATE)
        // The choice is stored under UserBiometricToggleKey in the USER_TOGGLE preferences, as
        // "true" rather than a boolean.
        assertEquals("true", prefs.getString("UserBiometricToggleKey", null))
    }
}
