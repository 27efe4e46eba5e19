/*
 * Drives nearby pairing end to end. The inviter's code sheet registers an NSD service carrying a
 * port, and the joiner's nearby tab discovers and resolves it. The joiner then sees a consent
 * sheet. answerDiscovery passes the registered port to the joiner's listeners together with the
 * loopback address. The tests accept or decline and check membership, the started activity, that
 * the service is unregistered, and the sheet's text. waitUntil advances the main looper in real
 * time while the sockets work.
 */
package app.pairing

import com.norleren.gl.idle
import com.norleren.gl.start
import android.app.Activity
import android.content.Intent
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.core.FirebaseEnvironment
import app.dialogs.ConsentBottomSheetDialog
import app.dialogs.FamilyCodeSheet
import app.family.ui.JoinPromptFragment
import com.google.firebase.auth.FirebaseAuth
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.view.activity.AuthActivity
import com.norleren.gl.view.activity.FamilyActivity
import com.norleren.gl.view.activity.JoinActivity
import com.norleren.gl.view.activity.MainActivity
import java.net.InetAddress
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNsdManager

/**
 * Nearby pairing between an inviter's code sheet and a joiner's nearby screen, over this machine's
 * loopback. The system's NSD under Robolectric registers and discovers but never matches the two,
 * so [answerDiscovery] plays the network for discovery and resolve only; the socket exchange is real.
 */
@RunWith(RobolectricTestRunner::class)
class PairingNearbyTest {
    private val kgl get() = RuntimeEnvironment.getApplication() as KGL

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private fun next(activity: Activity): String? { idle(); return shadowOf(activity).nextStartedActivity?.component?.className }

    private fun value(path: String) = FirebaseEnvironment.databaseReference.child(path).get().result.value

    /** The sockets work on their own threads: the main looper is run until [done] holds. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun signIn() {
        FirebaseAuth.getInstance().signOut()
        val auth = start(AuthActivity::class.java)
        auth.findViewById<View>(R.id.Button_GooglePlus1).performClick()
        assertEquals(FamilyActivity::class.java.name, next(auth))
    }

    /**
     * Robolectric's shadow of the system NsdManager records the registration, discovery and
     * resolve listeners the app hands it.
     */
    private val nsd get() = Shadow.extract<ShadowNsdManager>(kgl.getSystemService(NsdManager::class.java))

    /**
     * The shadow looks listeners up by service info and by type, so this name and type must match
     * what the app registers and discovers.
     */
    private val pairing = NsdServiceInfo().apply { serviceName = "Neus GPS Pairing"; serviceType = "_neus-gps-pairing._tcp" }

    /**
     * Null until the app registers the service, and null again once it unregisters it.
     */
    private fun published(): NsdServiceInfo? = nsd.getRegistrationListener(pairing)?.let { nsd.getRegisteredServiceInfo(it) }

    private fun answerDiscovery() {
        // The port comes from the inviter's registration, so the joiner is pointed at the socket
        // the inviter opened.
        val port = published()!!.port
        waitUntil { !nsd.getDiscoveryListeners(pairing.serviceType).isNullOrEmpty() }
        // single() fails if the joiner started discovery more than once, or not at all.
        nsd.getDiscoveryListeners(pairing.serviceType)!!.single().onServiceFound(pairing)
        waitUntil { !nsd.getResolveListeners(pairing).isNullOrEmpty() }
        // The resolved info is a new object combining the loopback host with the inviter's port.
        nsd.getResolveListeners(pairing)!!.single().onServiceResolved(NsdServiceInfo().apply {
            serviceName = pairing.serviceName; serviceType = pairing.serviceType
            host = InetAddress.getLoopbackAddress(); this.port = port
        })
    }

    /**
     * Holds what the tests need after pairUp: the family key, both user ids, the joiner's screen,
     * the consent sheet shown there, and the inviter's sheet.
     */
    private class Pairing(val key: String, val inviter: String, val joiner: String, val join: JoinActivity, val consent: ConsentBottomSheetDialog, val sheet: FamilyCodeSheet)

    /** A new family's inviter turns on Wi-Fi pairing; a second user opens the nearby screen and finds it. */
    private fun pairUp(): Pairing {
        signIn()
        val family = start(FamilyActivity::class.java)
        family.findViewById<View>(R.id.activate).performClick()
        assertEquals(MainActivity::class.java.name, next(family))
        val map = start(MainActivity::class.java)
        val inviter = kgl.self.id!!
        val key = kgl.familyKey
        val sheet = map.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as FamilyCodeSheet
        /**
         * The Wi-Fi button makes the sheet register the pairing service; registration is awaited
         * before the joiner starts.
         */
        sheet.requireView().findViewById<View>(R.id.wifi_btn).performClick()
        waitUntil { published() != null }

        /**
         * The second signIn switches to the joiner, while the inviter's sheet and its service stay
         * alive in this process.
         */
        signIn()
        val join = start(JoinActivity::class.java)
        val tabs = ArrayList<View>()
        join.window.decorView.findViewsWithText(tabs, join.getString(R.string.join_nearby), View.FIND_VIEWS_WITH_TEXT)
        tabs.single().performClick()
        idle()
        answerDiscovery()
        /**
         * The prompt fragment is shown on discovery. Its consent sheet appears only after the
         * socket exchange, so the test waits for it in real time.
         */
        val prompt = join.supportFragmentManager.fragments.single { it is JoinPromptFragment }
        waitUntil { prompt.childFragmentManager.fragments.any { it is ConsentBottomSheetDialog } }
        val consent = prompt.childFragmentManager.fragments.single { it is ConsentBottomSheetDialog } as ConsentBottomSheetDialog
        return Pairing(key, inviter, kgl.self.id!!, join, consent, sheet)
    }

    @Test
    fun acceptedPairingPutsBothInOneFamily() {
        val p = pairUp()
        // kgl.self is the joiner at this point, so the title must name the joiner.
        assertEquals(kgl.getString(R.string.circle_confirm_title, kgl.self.name), p.consent.requireView().findViewById<TextView>(R.id.txtTitle).text.toString())
        p.consent.requireView().findViewById<View>(R.id.btnAccept).performClick()
        // Membership is written while the sockets work on other threads, so the test polls the
        // database until it appears.
        waitUntil { value("families/${p.key}/members2/${p.joiner}") == true }
        assertEquals(MainActivity::class.java.name, next(p.join))
        assertEquals(true, value("families/${p.key}/members2/${p.inviter}"))
        assertEquals(p.key, kgl.familyKey)
        // After acceptance, the inviter's service is unregistered.
        waitUntil { published() == null }
    }

    @Test
    fun declinedPairingEndsOnBothSidesAndJoinsNothing() {
        val p = pairUp()
        p.consent.requireView().findViewById<View>(R.id.btnDecline).performClick()
        // Declining leads to the inviter's service being unregistered, which shows the pairing
        // ended on that side too.
        waitUntil { published() == null }
        // The joiner stays on the join screen, and no membership is written.
        assertNull(next(p.join))
        assertNull(value("families/${p.key}/members2/${p.joiner}"))
    }

    @Test
    fun pairingThatEndsOnItsOwnShowsTheSheetIdleAgain() {
        val p = pairUp()
        p.consent.requireView().findViewById<View>(R.id.btnDecline).performClick()
        waitUntil { published() == null }
        // Once the service is gone, the inviter's sheet shows its default guide text again.
        assertEquals(kgl.getString(R.string.guide_text_default), p.sheet.requireView().findViewById<TextView>(R.id.guide_text).text.toString())
    }
}
