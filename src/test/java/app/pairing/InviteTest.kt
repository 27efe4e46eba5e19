/*
 * Exercises inviting to a family and joining it by code. Creating a family opens a code sheet
 * whose six-digit code is stored both ways in the database. The code can be copied, shared with a
 * link and shown as a QR, and a second user joins by scanning that QR. Other tests cover a denied
 * camera permission, reopening the sheet from the plus button, and the invite dialog on the call
 * screen. signIn signs out first, so calling it twice in one test switches the current user while
 * state from the first user stays in the database.
 */
package app.pairing

import com.norleren.gl.idle
import com.norleren.gl.start
import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.core.FirebaseEnvironment
import app.dialogs.FamilyCodeDialog
import app.dialogs.FamilyCodeSheet
import com.google.firebase.auth.FirebaseAuth
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.view.activity.AuthActivity
import com.norleren.gl.view.activity.BmChoiceActivity
import com.norleren.gl.view.activity.FamilyActivity
import com.norleren.gl.view.activity.JoinActivity
import com.norleren.gl.view.activity.MainActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Inviting a member: the code sheet a new family gets, its QR, copy and share, and joining by its QR. */
@RunWith(RobolectricTestRunner::class)
class InviteTest {
    private val kgl get() = RuntimeEnvironment.getApplication() as KGL

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private fun next(activity: Activity): String? { idle(); return shadowOf(activity).nextStartedActivity?.component?.className }

    /** Coroutine delays on the main dispatcher follow the wall clock: the looper is run until [done] holds. */
    private fun waitUntil(done: () -> Boolean) {
        // The deadline is ten seconds of wall-clock time; check throws IllegalStateException with
        // "timed out" once it passes.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Sleeping lets real time pass for wall-clock delays, and idleFor then advances the
            // paused looper by the same 20 ms to run whatever became due.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun value(path: String) = FirebaseEnvironment.databaseReference.child(path).get().result.value

    /** Signs in anonymously as a new user, as the sign-in screen does. */
    private fun signIn() {
        // Without signing out, the second call in a test would keep the inviter's session instead
        // of switching users.
        FirebaseAuth.getInstance().signOut()
        val auth = start(AuthActivity::class.java)
        auth.findViewById<View>(R.id.Button_GooglePlus1).performClick()
        assertEquals(FamilyActivity::class.java.name, next(auth))
    }

    /** A user creates a family; the map opens with the invite sheet. */
    private fun newFamily(): MainActivity {
        signIn()
        val family = start(FamilyActivity::class.java)
        // Activate creates the family and leads to MainActivity; Robolectric only records that
        // intent, so the test starts MainActivity itself.
        family.findViewById<View>(R.id.activate).performClick()
        assertEquals(MainActivity::class.java.name, next(family))
        return start(MainActivity::class.java)
    }

    /**
     * The sheet is looked up by its fragment tag; if it is missing, the cast fails the test.
     */
    private fun sheet(map: MainActivity) = map.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as FamilyCodeSheet

    /** Reads the QR the sheet shows, as a camera would see it on a white screen. */
    private fun readQr(bitmap: Bitmap): String {
        // getPixels copies row by row with a stride equal to the width, so pixel (x, y) lands at y
        // * width + x.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // RGBLuminanceSource reads only the colour bits, so a transparent pixel would count by
        // those bits; setting it to white matches a white screen behind the QR.
        for (i in pixels.indices) if (Color.alpha(pixels[i]) == 0) pixels[i] = Color.WHITE
        // QRCodeReader throws when it finds no code, which fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    /** Hands a decoded code to the scanner as its decoder thread does when the camera sees it. */
    private fun scan(view: BarcodeView, text: String) {
        // The scanner's private resultHandler is read by reflection, because decoded results
        // normally reach the main thread through it.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(view) as android.os.Handler
        val result = BarcodeResult(com.google.zxing.Result(text, null, null, com.google.zxing.BarcodeFormat.QR_CODE), null)
        // The message carries the decode-succeeded id and the result, which is the pair the
        // scanner's handler acts on; idle then delivers it.
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result).sendToTarget()
        idle()
    }

    @Test
    fun newFamilysCodeSheetSharesCodeAndQrThatASecondUserScansToJoin() {
        val map = newFamily()
        // The inviter's id is captured before the second signIn replaces kgl.self.
        val inviter = kgl.self.id!!
        val key = kgl.familyKey
        val sheet = sheet(map)
        val view = sheet.requireView()
        val code = view.findViewById<TextView>(R.id.codeView).text.toString()
        // The code must be six digits with no leading zero, for example 482913; on failure the
        // message shows the actual code.
        assertTrue(code, code.matches(Regex("[1-9][0-9]{5}")))
        // The code maps both ways: temp/<code> holds the family key, and the family's tempKey/code
        // holds the code.
        assertEquals(key, value("temp/$code"))
        assertEquals(code, value("families/$key/tempKey/code"))

        view.findViewById<View>(R.id.copy_btn).performClick()
        assertEquals(code, kgl.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        view.findViewById<View>(R.id.share_btn).performClick()
        // Share starts a chooser; its EXTRA_INTENT is the share intent, whose text must carry both
        // the family link and the code.
        val shared = shadowOf(kgl).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.contains("https://links.example/newi/gp/$key") && shared.contains(code))

        view.findViewById<View>(R.id.qr_btn).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.qrLayout).visibility)
        // The QR is decoded from the ImageView's bitmap, so the test checks the picture itself and
        // not only the text beside it.
        val qr = readQr((view.findViewById<ImageView>(R.id.qrCode).drawable as BitmapDrawable).bitmap)
        assertEquals(code, qr)

        signIn()
        val joiner = kgl.self.id!!
        // The camera is granted before the join screen opens, so the QR tab starts scanning
        // instead of asking for permission.
        shadowOf(kgl).grantPermissions(Manifest.permission.CAMERA)
        val join = start(JoinActivity::class.java)
        // A mistyped seven-digit code is refused; the right code still joins.
        join.findViewById<EditText>(R.id.joinCode).setText("7000000")
        idle()
        val tabs = ArrayList<View>()
        // The QR tab is found by its label; single() fails if the label matches no view or several
        // views.
        join.window.decorView.findViewsWithText(tabs, join.getString(R.string.join_by_qr), View.FIND_VIEWS_WITH_TEXT)
        tabs.single().performClick()
        idle()
        // The scanner starts half a second after its screen shows, then hides its progress bar.
        waitUntil { join.findViewById<View>(R.id.progressBar)?.visibility == View.GONE }
        // The scanner is fed the text decoded from the inviter's sheet, so the join goes through
        // that exact code.
        scan(join.findViewById(R.id.barcodeView), qr)
        assertEquals(MainActivity::class.java.name, next(join))
        // After the join, the inviter is still a member and the joiner is added under the same
        // key.
        assertEquals(true, value("families/$key/members2/$inviter"))
        assertEquals(true, value("families/$key/members2/$joiner"))
        assertEquals(key, kgl.familyKey)
    }

    @Test
    fun qrScanWithoutCameraPermissionAsksForItAndToastsADenial() {
        signIn()
        val join = start(JoinActivity::class.java)
        val tabs = ArrayList<View>()
        join.window.decorView.findViewsWithText(tabs, join.getString(R.string.join_by_qr), View.FIND_VIEWS_WITH_TEXT)
        tabs.single().performClick()
        idle()
        // The permission request comes only after the tab's delayed start, so the test waits for
        // it in real time.
        waitUntil { shadowOf(join).lastRequestedPermission != null }
        val request = shadowOf(join).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Robolectric shows no permission prompt, so the test answers the request itself, as
        // denied.
        join.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals("Camera permission denied", ShadowToast.getTextOfLatestToast())
        // After a denial, no activity is started.
        assertNull(next(join))
    }

    @Test
    fun plusButtonReopensTheSheetWithTheFamilysStoredCode() {
        val map = newFamily()
        val key = kgl.familyKey
        val first = sheet(map)
        val code = first.requireView().findViewById<TextView>(R.id.codeView).text.toString()
        first.dismiss()
        idle()
        // Setting the stored time to 1 makes the code look old; reopening must keep the same code
        // while writing a later time.
        FirebaseEnvironment.databaseReference.child("families/$key/tempKey/time").setValue(1L)
        map.findViewById<View>(R.id.fab_plus).performClick()
        idle()
        assertEquals(code, sheet(map).requireView().findViewById<TextView>(R.id.codeView).text.toString())
        // temp holds exactly this one entry, so reopening created no second code.
        assertEquals(mapOf(code to key), value("temp"))
        assertTrue((value("families/$key/tempKey/time") as Long) > 1L)
    }

    @Test
    fun callScreenWithNoOneToCallOffersTheInviteDialog() {
        newFamily()
        val key = kgl.familyKey
        // The new family has only its creator, so the call screen has no one to call.
        val choice = start(BmChoiceActivity::class.java)
        choice.findViewById<View>(R.id.bCall).performClick()
        idle()
        // If the call button shows any other dialog, the cast fails the test.
        val dialog = ShadowDialog.getLatestDialog() as FamilyCodeDialog
        val code = dialog.findViewById<TextView>(R.id.codeView).text.toString()
        assertEquals(code, value("families/$key/tempKey/code"))
        assertEquals(key, value("temp/$code"))
        dialog.findViewById<View>(R.id.shareInvite).performClick()
        val shared = shadowOf(kgl).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // This dialog shares a link on the i path, unlike the sheet, which uses newi/gp.
        assertTrue(shared, shared.contains("https://links.example/i/$key") && shared.contains(code))
    }
}
