/*
 * Drives the map screen of a newly created family under Robolectric and checks which premium gates
 * open. Each test builds a two-member family through grownFamily and starts MainActivity. It then
 * triggers the download menu item, the plus button, a touch on the button container and drawer
 * rows. Without paid data, every trigger must open a PremiumDialog or a SubscriptionPromptDialog.
 * When a paydata expiry is written before the screen starts, the same triggers open the date
 * picker and the bottom sheet instead, and SubscriptionActivity shows the expiry date.
 */
package app.billing

import com.norleren.gl.idle
import com.norleren.gl.newFamily
import com.norleren.gl.start
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dorvofen.SubscriptionPromptDialog
import com.norleren.gl.view.activity.SubscriptionActivity
import java.text.DateFormat
import java.util.Date
import app.core.FirebaseEnvironment
import app.dorvofen.PremiumDialog
import app.tracking.ServerClock
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.view.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** The premium gates of a family without premium, and a paid expiry (set by the test) that lifts them. */
@RunWith(RobolectricTestRunner::class)
class PremiumGatesTest {
    private val kgl get() = RuntimeEnvironment.getApplication() as KGL

    @Before
    fun pauseFrames() {
        // Frames stay paused, so layout and animation advance only when a test calls idle(). The
        // assertion fails at once if premium is already on before a test starts.
        ShadowChoreographer.setPaused(true)
        assertFalse(KGL.isPremium())
    }

    // The expiry and the stored user (UserData's preferences) outlive a test's Application.
    @After
    fun unpaid() {
        KGL.expireTime = 0
        UserData.clear()
    }

    private fun db(path: String) = FirebaseEnvironment.databaseReference.child(path)

    /** Signs in, creates a family and opens the map screen; returns the family key. */
    private fun family(): String {
        newFamily()
        // newFamily leaves the created key under "famkey" in the default preferences, and the !!
        // fails the test right away if it is missing.
        return PreferenceManager.getDefaultSharedPreferences(kgl).getString("famkey", null)!!
    }

    private fun dialog(main: MainActivity, tag: String) = main.fragmentManager.findFragmentByTag(tag)

    /** The dialog a gate opened (the app shows them untagged), closed again for the next gate. */
    private fun gateDialog(main: MainActivity): Any? {
        idle()
        // The gates add their dialogs with the tag "". Dismissing the dialog and idling again
        // stops one gate's dialog from being taken for the next gate's.
        val dialog = main.fragmentManager.findFragmentByTag("") as? android.app.DialogFragment
        dialog?.dismiss()
        idle()
        return dialog
    }

    /**
     * The +1 skips group 0, so row 5 asks the adapter for group 6. The view is built fresh from
     * the adapter rather than taken from the list on screen.
     */
    private fun drawerRow(main: MainActivity, row: Int): View =
        main.listView.expandableListAdapter.getGroupView(row + 1, false, null, main.listView)

    /** Another member, as the server holds it for the family. */
    private fun grownFamily(): String {
        val key = family()
        // The second member is written into members2 and into users before MainActivity starts, so
        // the server already holds it when the screen loads the family.
        db("families/$key/members2/member-2").setValue(true)
        db("users/member-2").setValue(mapOf("name" to "Ann", "isAndroid" to true, "radioOn" to true))
        return key
    }

    @Test
    fun familyWithoutPremiumMeetsEachGate() {
        grownFamily()
        val main = start(MainActivity::class.java)
        assertEquals(1, kgl.family.getSize())

        shadowOf(main).clickMenuItem(R.id.download)
        assertTrue(gateDialog(main) is PremiumDialog)

        main.findViewById<View>(R.id.fab_plus).performClick()
        assertTrue(gateDialog(main) is PremiumDialog)

        // A single ACTION_DOWN at (1,1) with time 0 on the container must be enough on its own to
        // open the gate dialog.
        main.findViewById<View>(R.id.fab_container)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertTrue(gateDialog(main) is PremiumDialog)

        drawerRow(main, 5).performClick()
        assertTrue(gateDialog(main) is SubscriptionPromptDialog)

    }

    @Test
    fun paidExpiryLiftsTheGatesAndShowsTheExpiry() {
        val key = grownFamily()
        // Thirty days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000, which is past Int's
        // maximum, so the 30L keeps the product in Long. It is added to the server clock so the
        // expiry lies ahead.
        val expire = ServerClock.now() + 30L * 24 * 3600 * 1000
        // The paydata is written before MainActivity starts, so the screen reads it on launch and
        // isPremium already holds at the next assertion.
        db("families/$key/paydata").setValue(mapOf("expire" to expire, "grace" to true))
        val main = start(MainActivity::class.java)
        assertTrue(KGL.isPremium())

        shadowOf(main).clickMenuItem(R.id.download)
        idle()
        // With premium, the download item opens a fragment tagged "date_picker" in the framework
        // fragment manager.
        assertTrue(main.fragmentManager.findFragmentByTag("date_picker") != null)

        main.findViewById<View>(R.id.fab_plus).performClick()
        idle()
        // The plus button now shows a bottom sheet, which is looked up in the support fragment
        // manager rather than in the framework one the gate dialogs use.
        assertTrue(main.supportFragmentManager.findFragmentByTag("ModalBottomSheet") != null)

        // Row 8, that is group 9, must not come back as a ViewGroup for a premium family.
        assertTrue(drawerRow(main, 8) !is ViewGroup)
        val paywall = start(SubscriptionActivity::class.java)
        // The expected text formats the same expiry with the default date format and puts it into
        // the premium_until string.
        val date = DateFormat.getDateInstance().format(Date(expire))
        // The TextView is reached through content, then its scroll container, then that
        // container's first child and that child's first child. Any change to the layout's nesting
        // breaks this chain of casts.
        assertTrue((paywall.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).let { scroll ->
            ((scroll.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString()
        } == kgl.getString(R.string.premium_until, date))
    }
}
