package spay.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import spay.sdk.RedirectActivity

/**
 * The SDK's bank authorization, with Robolectric as the host app: the SDK opens its redirect
 * activity, the bank sends the payer back to spaysdk://payment with a code, and the SDK reads the
 * code with the state and PKCE verifier it expected.
 */
@RunWith(RobolectricTestRunner::class)
class BankRedirectExampleTest {
    @Test
    fun bankAnswerReachesTheRedirectActivity() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RedirectLauncher(host).invoke("https://bank.example/auth")
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(RedirectActivity::class.java.name, opened.component?.className)
        assertEquals("spaysdk://payment", opened.dataString)

        RedirectActivity.redirectResultParser.expectedState = "s-42"
        RedirectActivity.redirectResultParser.codeVerifier = "verifier"
        val bankAnswer = Intent(Intent.ACTION_VIEW, Uri.parse("spaysdk://payment?state=s-42&code=c-7"))
        val activity = Robolectric.buildActivity(RedirectActivity::class.java, bankAnswer).setup().get()

        val result = activity.redirectResult!!
        assertTrue(result.success!!)
        assertEquals("c-7", result.code)
        assertEquals("verifier", result.codeVerifier)
    }
}
