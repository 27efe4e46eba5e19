package spay.payment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import spay.sdk.RedirectActivity

class RedirectLauncher(private val context: Context) : (String) -> Unit {
    override fun invoke(url: String) {
        // The bank sign-in starts here: a fresh state and PKCE verifier that the bank's answer is
        // checked against; the bank gets the state and the verifier's S256 challenge.
        val state = UUID.randomUUID().toString()
        val verifier = base64Url(ByteArray(32).also { SecureRandom().nextBytes(it) })
        RedirectActivity.redirectResultParser.expectedState = state
        RedirectActivity.redirectResultParser.codeVerifier = verifier
        val bankUrl = Uri.parse(url).buildUpon()
            .appendQueryParameter("state", state)
            .appendQueryParameter("code_challenge", base64Url(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())))
            .appendQueryParameter("code_challenge_method", "S256")
            .build().toString()
        // The explicit class makes RedirectActivity handle the spaysdk URI, even if other apps
        // claim that scheme.
        val intent = Intent(
            /* action = */ Intent.ACTION_VIEW,
            /* uri = */ Uri.parse("spaysdk://payment"),
            /* packageContext = */ this.context,
            /* cls = */ RedirectActivity::class.java
        ).putExtra(RedirectActivity.BANK_URL, bankUrl)
        this.context.startActivity(intent)
    }
}

private fun base64Url(bytes: ByteArray): String =
    Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
