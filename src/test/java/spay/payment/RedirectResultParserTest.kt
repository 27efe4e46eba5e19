package spay.payment

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RedirectResultParserTest {
    private fun redirect(query: String) = Intent(Intent.ACTION_VIEW, Uri.parse("spaysdk://payment?$query"))

    /**
     * Each test builds a fresh parser, because a parse with the matching state uses expectedState
     * up.
     */
    private fun parser() = RedirectResultParser().apply { expectedState = "s1"; codeVerifier = "v1" }

    @Test
    fun failuresNameTheirCause() {
        val wrongState = parser().parse(redirect("state=other&code=c"))
        assertFalse(wrongState.success!!)
        assertEquals("invalid_state", wrongState.error)
        assertNull(wrongState.code)

        assertEquals("internal_error", parser().parse(redirect("state=s1")).error)

        val refused = parser().parse(redirect("state=s1&error=access_denied&error_code=42"))
        assertEquals("access_denied", refused.error)
        assertEquals("42", refused.errorDescription)
    }

    @Test
    fun expectedStateServesOneRedirect() {
        val parser = parser()
        assertEquals("c", parser.parse(redirect("state=s1&code=c")).code)
        // The same redirect a second time is refused as invalid_state: the state matched once and
        // is not accepted again.
        assertEquals("invalid_state", parser.parse(redirect("state=s1&code=c")).error)
    }

    @Test
    fun codeWithoutAnyStateIsRefused() {
        // With expectedState never set, a redirect carrying a code but no state is still not a
        // success.
        assertFalse(RedirectResultParser().parse(redirect("code=c")).success!!)
    }
}
