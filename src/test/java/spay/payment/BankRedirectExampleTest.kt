package spay.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import spay.sdk.RedirectActivity
import spay.sdk.domain.model.FakeBankAuthData

/**
 * The SDK's bank sign-in, with Robolectric as the host app: the SDK starts it, its redirect
 * activity opens the bank with a state and PKCE challenge, the bank sends the payer back to
 * spaysdk://payment with a code, and the SDK hands the code on with the verifier it expected. The
 * offer screen's sign-in hands the bank's answer to the redirect activity directly.
 */
@RunWith(RobolectricTestRunner::class)
class BankRedirectExampleTest {
    @Test
    fun bankAnswerIsHandedOnAndTheActivityCloses() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RedirectLauncher(host).invoke("https://bank.example/auth")
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(RedirectActivity::class.java.name, opened.component?.className)
        val start = Robolectric.buildActivity(RedirectActivity::class.java, opened).setup().get()
        val bank = shadowOf(start).nextStartedActivity.data!!
        assertTrue(start.isFinishing)
        assertEquals("bank.example", bank.host)

        val state = bank.getQueryParameter("state")
        val bankAnswer = Intent(Intent.ACTION_VIEW, Uri.parse("spaysdk://payment?state=$state&code=c-7"))
        val activity = Robolectric.buildActivity(RedirectActivity::class.java, bankAnswer).setup().get()

        assertTrue(activity.isFinishing)
        assertEquals(BankAuthResult(AuthData(state, "c-7"), null, true), RedirectActivity.bankAuthResult.value)
        val verifier = activity.redirectResult!!.codeVerifier!!
        val challenge = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        assertEquals(challenge, bank.getQueryParameter("code_challenge"))
    }

    @Test
    fun offerSignInAnswerIsHandedOn() {
        val offer = OfferFragment()
        val controller = hostFragment(offer)
        offer.viewModel.offerState.tryEmit(FakeBankAuthData("s-9", "c-9"))
        shadowOf(Looper.getMainLooper()).idle()

        val activity = Robolectric.buildActivity(RedirectActivity::class.java, shadowOf(controller.get()).nextStartedActivity).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(BankAuthResult(AuthData("s-9", "c-9"), null, true), RedirectActivity.bankAuthResult.value)
    }
}
