/*
 * Registers a PermissionResultReceiver for the granted and denied actions and sends both
 * broadcasts. The main looper is idled after each one so the receiver runs in between. The handler
 * sees only the first answer, denied, and the later granted one is not passed on.
 */
package spay.payment

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionResultReceiverTest {
    @Test
    fun firstAnswerIsDeliveredOnce() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val answers = mutableListOf<String>()
        val filter = IntentFilter().apply { addAction("action_permissions_granted"); addAction("action_permissions_denied") }
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app, which is where
        // the test sends them.
        context.registerReceiver(PermissionResultReceiver(PermissionResultHandler { answers += it }), filter, Context.RECEIVER_NOT_EXPORTED)

        context.sendBroadcast(Intent("action_permissions_denied"))
        shadowOf(Looper.getMainLooper()).idle()
        context.sendBroadcast(Intent("action_permissions_granted"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("action_permissions_denied"), answers)
    }
}
