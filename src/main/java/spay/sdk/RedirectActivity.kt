package spay.sdk

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import spay.payment.RedirectResult
import spay.payment.RedirectResultParser
import spay.payment.RedirectViewModel

/**
 * The SDK's activity that the bank's app or page returns to (spaysdk://payment?code&state). It
 * reads the bank's answer with [redirectResultParser], which the bank authorization fills with
 * the expected state and PKCE code verifier before it opens the bank.
 */
class RedirectActivity : AppCompatActivity() {

    /** The state of the bank's page when the bank authorizes on the web. */
    val viewModel: RedirectViewModel by viewModels()

    /** The last bank answer this activity read; null until one arrives. */
    var redirectResult: RedirectResult? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readRedirect(intent)
    }

    private fun readRedirect(intent: Intent) {
        if (intent.data != null) redirectResult = redirectResultParser.parse(intent)
    }

    companion object {
        val redirectResultParser = RedirectResultParser()
    }
}
