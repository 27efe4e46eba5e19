/*
 * Drives the app's first screens one activity at a time and checks where each hands control next
 * by the class name of the activity it starts, without opening that activity. The tests also check
 * the shared state the screens write: the KGL application's self record, the default shared
 * preferences, the stored FamilyGroup and values in the database under
 * FirebaseEnvironment.databaseReference. FirebaseEnvironment.environment and KGL.familyWatchers
 * are static and outlast a test in the same JVM, so each test resets them first. Several tests
 * begin with an anonymous sign-in, so those flows start from a fresh signed-in user.
 */
package com.norleren.gl

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import app.core.FirebaseEnvironment
import com.google.firebase.auth.FirebaseAuth
import com.norleren.gl.Containers.FamilyGroup
import com.norleren.gl.view.activity.AuthActivity
import com.norleren.gl.view.activity.FamilyActivity
import com.norleren.gl.view.activity.JoinActivity
import com.norleren.gl.view.activity.MainActivity
import com.norleren.gl.view.activity.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** The app's start with its real Application: the launcher, sign-in, creating and joining a family. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * A getter, so it is looked up on each access and always gives the Application of the test now
     * running.
     */
    private val kgl get() = RuntimeEnvironment.getApplication() as KGL

    // The map screen's pulses never end, so frames come only as the clock is moved on.
    @Before
    fun pauseFrames() {
        ShadowChoreographer.setPaused(true)
        KGL.familyWatchers.clear() // map screens of earlier tests in this JVM
        // Reset because joining a family switches it to 1, as the join test asserts, and the value
        // would otherwise carry into the next test.
        FirebaseEnvironment.environment = 0 // a family joined in another environment
    }

    /**
     * Idles first so that posted work, such as a click's result or a database answer, has run
     * before the check. It returns null when nothing was started. Reading nextStartedActivity
     * removes that entry, so a second call sees only a later start; the join test relies on this
     * to show that no second screen opened.
     */
    private fun next(activity: Activity): String? { idle(); return shadowOf(activity).nextStartedActivity?.component?.className }

    /**
     * SplashScreen is used as the launcher here, and only its choice of next screen is read.
     */
    private fun launcher() = next(start(SplashScreen::class.java))

    /**
     * Takes the get task's result with no wait, so the value must be there as soon as get returns.
     */
    private fun value(path: String) = FirebaseEnvironment.databaseReference.child(path).get().result.value

    private fun signIn() {
        val auth = start(AuthActivity::class.java)
        // The anonymous sign-in button. Afterwards kgl.self holds the new user.
        auth.findViewById<View>(R.id.Button_GooglePlus1).performClick()
        assertEquals(FamilyActivity::class.java.name, next(auth))
    }

    @Test
    fun launcherSendsNewUserToSignIn() = assertEquals(AuthActivity::class.java.name, launcher())

    @Test
    fun anonymousSignInLeadsToFamilyChoice() {
        signIn()
        // Checks that sign-in filled kgl.self, not only that the screen changed.
        assertEquals(28, kgl.self.id!!.length)
        // A signed-in user without a family now skips sign-in and goes to the family choice.
        assertEquals(FamilyActivity::class.java.name, launcher())
    }

    @Test
    fun googleSignInOfReturningUserMergesStoredRecord() {
        // The credential service answers with the first com.google account, so this account makes
        // googleButton1 succeed. The display name is the part before @, which is why the name is
        // "ann".
        shadowOf(AccountManager.get(kgl)).addAccount(Account("ann@example.com", "com.google"))
        val first = start(AuthActivity::class.java)
        first.findViewById<View>(R.id.googleButton1).performClick()
        assertEquals(FamilyActivity::class.java.name, next(first))
        assertEquals("ann", kgl.self.name)
        // Writes a family key and a phone number as an earlier session's record. Signing in again
        // must load them into kgl.self instead of overwriting them.
        FirebaseEnvironment.databaseReference.child("users/${kgl.self.id}")
            .setValue(mapOf("famKey" to "family-9", "phoneNumber" to "+100"))
        FirebaseAuth.getInstance().signOut()
        val again = start(AuthActivity::class.java)
        again.findViewById<View>(R.id.googleButton1).performClick()
        assertEquals(FamilyActivity::class.java.name, next(again))
        assertEquals("family-9", kgl.self.famKey)
        assertEquals("+100", kgl.self.phoneNumber)
    }

    @Test
    fun creatingFamilyStoresItAndOpensMap() {
        signIn()
        val family = start(FamilyActivity::class.java)
        family.findViewById<View>(R.id.activate).performClick()
        assertEquals(MainActivity::class.java.name, next(family))
        // The new family's key is kept under famkey and must match both the stored FamilyGroup and
        // the members2 flag in the database.
        val key = PreferenceManager.getDefaultSharedPreferences(kgl).getString("famkey", null)!!
        assertEquals(key, FamilyGroup.getFamily(kgl)!!.key)
        assertEquals(true, value("families/$key/members2/${kgl.self.id}"))
        // Once the user is in a family, the launcher goes straight to the map, and the map screen
        // stays open instead of finishing.
        assertEquals(MainActivity::class.java.name, launcher())
        assertFalse(start(MainActivity::class.java).isFinishing)
    }

    /** Types [code], taps Join, then types each of [later] before any answer comes. */
    private fun join(code: String, vararg later: String): JoinActivity {
        signIn()
        val join = start(JoinActivity::class.java)
        val field = join.findViewById<EditText>(R.id.joinCode)
        field.setText(code)
        join.findViewById<View>(R.id.submitButton).performClick()
        // Each later code replaces the text after Join is tapped but before idle lets any answer
        // arrive, so the answers to several lookups can interleave.
        later.forEach { field.setText(it) }
        idle()
        return join
    }

    @Test
    fun joiningByCodeAddsMemberAndOpensMap() {
        // The code is stored under environment 1 while the user stays in 0. A successful join must
        // switch the user to environment 1.
        FirebaseEnvironment.environment = 1
        FirebaseEnvironment.databaseReference.child("temp/1482913").setValue("family-1")
        FirebaseEnvironment.environment = 0
        // Seven digits submit themselves and Join is tapped too; a refused code typed after them
        // answers after the family is joined.
        val join = join("1482913", "6000000")
        assertEquals(MainActivity::class.java.name, next(join))
        // The late refusal of 6000000 must neither open a screen nor undo the join.
        assertNull(shadowOf(join).nextStartedActivity)
        assertEquals(1, FirebaseEnvironment.environment)
        assertEquals(true, value("families/family-1/members2/${kgl.self.id}"))
        assertEquals("family-1", FamilyGroup.getFamily(kgl)!!.key)
    }

    @Test
    fun unknownOrEmptyCodeShowsWrongCode() {
        // A six-digit code, a blank and letters must each keep the user on the join screen and
        // show the wrong-code toast.
        for (code in listOf("111111", " ", "example")) {
            val join = join(code)
            assertNull(next(join))
            assertEquals(kgl.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast())
        }
        // A second code typed before the first one's answer: both refusals go back to the
        // environment the user had.
        val field = start(JoinActivity::class.java).findViewById<EditText>(R.id.joinCode)
        // Both codes are typed without tapping Join.
        for (code in listOf("7000000", "6000000")) field.setText(code)
        idle()
        assertEquals(0, FirebaseEnvironment.environment)
    }
}
