/*
 * Covers linking a web client by QR. A family member scans a code on QRActivity, which writes a
 * web_clients document naming the family and the user, shows a toast and finishes. The test then
 * writes the records the web page would add, opens the client list from the menu, checks the row
 * and forgets it, which removes both records. A second test reopens the list after back, and
 * checks that a list whose screen was destroyed no longer updates.
 */
package app.pairing

import com.norleren.gl.idle
import com.norleren.gl.start
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.core.FirebaseEnvironment
import app.family.ui.ClientListAdapter
import app.family.ui.ClientListFragment
import com.google.firebase.firestore.FirebaseFirestore
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.view.activity.AuthActivity
import com.norleren.gl.view.activity.FamilyActivity
import com.norleren.gl.view.activity.MainActivity
import com.norleren.gl.view.activity.QRActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Linking a web client: scanning the code its page shows, then listing and forgetting it. */
@RunWith(RobolectricTestRunner::class)
class QrWebClientTest {
    /**
     * Robolectric's application instance, cast to KGL and read again on every access.
     */
    private val kgl get() = RuntimeEnvironment.getApplication() as KGL

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * Drains main-thread work before reading, so an activity started from a posted callback is
     * recorded; null when nothing was started.
     */
    private fun next(activity: Activity): String? { idle(); return shadowOf(activity).nextStartedActivity?.component?.className }

    private fun value(path: String) = FirebaseEnvironment.databaseReference.child(path).get().result.value

    /**
     * Signs in and creates a family, so kgl.familyKey and kgl.self are set for the tests.
     */
    private fun familyMember() {
        val auth = start(AuthActivity::class.java)
        auth.findViewById<View>(R.id.Button_GooglePlus1).performClick()
        assertEquals(FamilyActivity::class.java.name, next(auth))
        val family = start(FamilyActivity::class.java)
        family.findViewById<View>(R.id.activate).performClick()
        assertEquals(MainActivity::class.java.name, next(family))
    }

    /** Hands a decoded code to the scanner as its decoder thread does when the camera sees it. */
    private fun scan(view: BarcodeView, text: String) {
        // The decoder thread normally posts results to this private handler, so it is read by
        // reflection.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(view) as android.os.Handler
        val result = BarcodeResult(com.google.zxing.Result(text, null, null, com.google.zxing.BarcodeFormat.QR_CODE), null)
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result).sendToTarget()
        idle()
    }

    @Test
    fun scannedWebClientIsLinkedListedAndForgotten() {
        familyMember()
        val key = kgl.familyKey
        shadowOf(kgl).grantPermissions(Manifest.permission.CAMERA)
        val qr = start(QRActivity::class.java)
        qr.findViewById<View>(R.id.scan).performClick()
        idle()
        // The scanned text becomes the document id in web_clients.
        scan(qr.findViewById(R.id.barcode_scanner), "wc-7Hq2")
        val doc = FirebaseFirestore.getInstance().collection("web_clients").document("wc-7Hq2").get().result
        // The document holds exactly famKey and id, with no other fields.
        assertEquals(mapOf("famKey" to key, "id" to kgl.self.id), doc.data)
        assertEquals("Connected!", ShadowToast.getTextOfLatestToast())
        // After a successful link, the scan screen finishes itself.
        assertTrue(qr.isFinishing)

        // The web page, now knowing the family, registers itself there.
        FirebaseEnvironment.databaseReference.child("families/$key/web/wc-7Hq2")
            .setValue(mapOf("name" to "Win32", "ip" to "192.0.2.7", "lastActive" to 0L))
        // Two records are written: one under the family keyed by the client id, and one under web
        // pointing back to the family.
        FirebaseEnvironment.databaseReference.child("web/wc-7Hq2").setValue(mapOf("famKey" to key))
        // A new QRActivity is started, since the first one is finishing.
        val clients = start(QRActivity::class.java)
        shadowOf(clients).clickMenuItem(R.id.action_clients)
        idle()
        // A second idle runs callbacks posted during the first, so the list has received the
        // family's clients.
        idle()
        val list = (clients.supportFragmentManager.fragments.single { it is ClientListFragment } as ClientListFragment).listView
        // Data rows are counted without the header and footer views the list adds.
        assertEquals(1, list.adapter.count - list.headerViewsCount - list.footerViewsCount)
        // The first data row sits at position headerViewsCount.
        val row = list.adapter.getView(list.headerViewsCount, null, list)
        assertEquals("Win32", row.findViewById<TextView>(R.id.deviceNameId).text.toString())
        // The IP line must start with the stored address.
        assertTrue(row.findViewById<TextView>(21827).text.startsWith("IP: 192.0.2.7"))
        // Forget removes both database records and the row.
        row.findViewById<View>(R.id.forgetBtn).performClick()
        idle()
        assertNull(value("families/$key/web/wc-7Hq2"))
        assertNull(value("web/wc-7Hq2"))
        assertEquals(0, list.adapter.count - list.headerViewsCount - list.footerViewsCount)
    }

    @Test
    fun clientListClosedWithBackOpensAgain() {
        familyMember()
        shadowOf(kgl).grantPermissions(Manifest.permission.CAMERA)
        // The controller is kept so the test can later drive the screen's lifecycle.
        val screen = Robolectric.buildActivity(QRActivity::class.java).setup()
        val qr = screen.get()
        idle()
        shadowOf(qr).clickMenuItem(R.id.action_clients)
        idle()
        // Back closes the list; the next menu click must show it again, as the assertion below
        // checks.
        qr.onBackPressedDispatcher.onBackPressed()
        idle()
        shadowOf(qr).clickMenuItem(R.id.action_clients)
        idle()
        assertTrue(qr.supportFragmentManager.fragments.any { it is ClientListFragment })
        // Closed with its screen, the list no longer follows the family's web clients.
        val shown = (qr.supportFragmentManager.fragments.single { it is ClientListFragment } as ClientListFragment).listAdapter as ClientListAdapter
        // The screen is destroyed before the new client is written.
        screen.pause().stop().destroy()
        FirebaseEnvironment.databaseReference.child("families/${kgl.familyKey}/web/wc-7Hq2")
            .setValue(mapOf("name" to "Win32", "ip" to "192.0.2.7", "lastActive" to 0L))
        idle()
        // The adapter kept from the destroyed screen stays empty after the write.
        assertTrue(shown.clients.isEmpty())
    }
}
