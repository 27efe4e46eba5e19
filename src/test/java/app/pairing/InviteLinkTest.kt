/*
 * Checks that links opened from outside the app reach LinkHandler through the manifest and then
 * act for the signed-in user. Each test signs in through the sign-in screen and builds the VIEW
 * intent the system would deliver. It then checks the activity started next, values in the
 * realtime database, or the payload of a registered cloud function. Frames stay paused throughout,
 * so main-thread work runs only when idle drains the looper.
 */
package app.pairing

import com.norleren.gl.idle
import com.norleren.gl.start
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import app.core.FirebaseEnvironment
import com.google.firebase.functions.FirebaseFunctions
import com.norleren.gl.KGL
import com.norleren.gl.LinkHandler
import com.norleren.gl.R
import com.norleren.gl.view.activity.AuthActivity
import com.norleren.gl.view.activity.FamilyActivity
import com.norleren.gl.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/** Invite and promo links opened from outside the app. */
@RunWith(RobolectricTestRunner::class)
class InviteLinkTest {
    /**
     * Robolectric's application instance, cast to KGL and read again on every access through the
     * getter.
     */
    private val kgl get() = RuntimeEnvironment.getApplication() as KGL

    /**
     * With the choreographer paused, frame callbacks never run on their own; work runs only when a
     * test idles the looper.
     */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * Drains pending main-thread work first, so an activity started from a posted callback is
     * already recorded; returns null when nothing was started.
     */
    private fun next(activity: Activity): String? { idle(); return shadowOf(activity).nextStartedActivity?.component?.className }

    /**
     * Reads a database path synchronously through the task's result; null when nothing is stored
     * at that path.
     */
    private fun value(path: String) = FirebaseEnvironment.databaseReference.child(path).get().result.value

    private fun signIn() {
        val auth = start(AuthActivity::class.java)
        auth.findViewById<View>(R.id.Button_GooglePlus1).performClick()
        assertEquals(FamilyActivity::class.java.name, next(auth))
    }

    /** The link as the system hands it to the app: a VIEW intent resolved through the manifest. */
    private fun open(link: String): Activity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(kgl.packageName)
        // Resolving through the package manager fails the test if the manifest stops routing this
        // link to LinkHandler, which starting the activity directly would not reveal.
        val target = kgl.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(LinkHandler::class.java.name, target)
        return start(LinkHandler::class.java, intent)
    }

    @Test
    fun sharedInviteLinkJoinsItsFamilyThroughTheLauncher() {
        signIn()
        // The last path segment, family-1, is the family the signed-in user should join.
        val handler = open("https://links.example/newi/gp/family-1")
        assertEquals(MainActivity::class.java.name, next(handler))
        // Membership is stored as true under members2, keyed by the user's id.
        assertEquals(true, value("families/family-1/members2/${kgl.self.id}"))
        assertEquals("family-1", kgl.familyKey)
    }

    @Test
    fun promoLinkRegistersThePromoAndJoinsNoFamily() {
        val calls = ArrayBlockingQueue<Any>(1)
        // The handler records the payload and returns null; a capacity of one holds the single
        // expected call.
        FirebaseFunctions.getInstance().register("registerPromo") { _, data -> calls.add(data); null }
        // A fixed ANDROID_ID, so the payload's aid field can be compared against a known value.
        Settings.Secure.putString(kgl.contentResolver, Settings.Secure.ANDROID_ID, "5a1c0e7d93b2f461")
        signIn()
        open("https://links.example/promo/fam-9")
        // The call may arrive off the main thread, so the test blocks up to ten seconds; a timeout
        // yields null and the cast then fails the test.
        val data = calls.poll(10, TimeUnit.SECONDS) as Map<*, *>
        assertEquals("fam-9", data["famuid"])
        assertEquals("5a1c0e7d93b2f461", data["aid"])
        // A promo link must not create anything under families/fam-9.
        assertNull(value("families/fam-9"))
    }
}
