package spay.sdk

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.flow.MutableStateFlow
import spay.payment.AuthData
import spay.payment.BankAuthResult
import spay.payment.RedirectResult
import spay.payment.RedirectResultParser
import spay.payment.RedirectViewModel
import spay.sdk.domain.model.FakeBankAuthData

/**
 * The SDK's activity between the SDK and the bank. Started by the SDK's bank sign-in
 * (RedirectLauncher) with the bank's address in [BANK_URL], it opens the bank and closes; the bank's
 * app or page returns to spaysdk://payment?code&state, which it reads with [redirectResultParser]
 * (filled by that sign-in with the expected state and PKCE code verifier), hands on as
 * [bankAuthResult] and closes. A bank's answer handed in under [FAKE_BANK_AUTH_INTENT_KEY] is
 * handed on the same way.
 */
class RedirectActivity : AppCompatActivity() {

    /** The state of the bank's page when the bank authorizes on the web. */
    val viewModel: RedirectViewModel by viewModels()

    /** The last bank answer this activity read; null until one arrives. */
    var redirectResult: RedirectResult? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bankUrl = intent.getStringExtra(BANK_URL)
        val fakeAnswer = intent.getSerializableExtra(FAKE_BANK_AUTH_INTENT_KEY) as FakeBankAuthData?
        if (bankUrl != null) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bankUrl)))
            finish()
        } else if (fakeAnswer != null) {
            viewModel.authorizeWithCode(BankAuthResult(AuthData(fakeAnswer.state, fakeAnswer.code), null, true))
            finish()
        } else readRedirect(intent)
    }

    private fun readRedirect(intent: Intent) {
        if (intent.data?.scheme != "spaysdk") return
        val result = redirectResultParser.parse(intent)
        redirectResult = result
        viewModel.authorizeWithCode(BankAuthResult(AuthData(result.state, result.code), result.error, result.success == true))
        finish()
    }

    companion object {
        /** The extra with the bank's sign-in address, state and code challenge included. */
        const val BANK_URL = "spay.sdk.BANK_URL"

        /** The extra with a bank's answer handed in directly (FakeBankAuthLauncher, the offer's sign-in). */
        const val FAKE_BANK_AUTH_INTENT_KEY = "FAKE_BANK_AUTH_INTENT_KEY"

        val redirectResultParser = RedirectResultParser()

        /** The bank's last answer, for the payment flow that awaits it. */
        val bankAuthResult = MutableStateFlow<BankAuthResult?>(null)
    }
}
