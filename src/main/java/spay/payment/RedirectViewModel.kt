package spay.payment

import android.graphics.Bitmap
import android.os.CountDownTimer
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import spay.sdk.RedirectActivity

/* The bank-auth page's side of RedirectActivity: its view model and the web view client base. The
   SDK's exchange of the bank's code with its server is not in the tree; the view model keeps the
   bank's answer for whoever completes the authorization. */

/** What the SDK remembers of the bank authorization. */
interface AuthDataStorage

class AuthDataStorageImpl : AuthDataStorage {
    var hasAuthCode = false
    var hasAuthState = false
    var isCleared = false
}

/** The bank's page returned without a code or state. */
object BankAuthError

/** The redirect screen's state: loading, the bank's answer, and the timer that waits for it. */
class RedirectViewModel : ViewModel() {
    var timer: CountDownTimer? = null
    val isLoading = MutableStateFlow(false)
    val authDataStorage: AuthDataStorage = AuthDataStorageImpl()
    val screenEvent = MutableStateFlow<StateEvent?>(null)
    /** The bank's answer, kept where the payment flow awaits it (it outlives this activity). */
    val bankAuthResult = RedirectActivity.bankAuthResult

    /** Takes the bank's code and state: they are kept as the authorization's result. */
    fun authorizeWithCode(result: BankAuthResult) {
        val storage = authDataStorage as AuthDataStorageImpl
        storage.hasAuthCode = result.authData?.code != null
        storage.hasAuthState = result.authData?.state != null
        storage.isCleared = false
        bankAuthResult.value = result
    }
}

/** The web view client of the bank's page in the redirect activity: it shows loading while a page loads. */
open class BaseWebViewClient(private val activity: RedirectActivity) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        activity.viewModel.isLoading.value = true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        activity.viewModel.isLoading.value = false
    }
}

/** What a command of the redirect flow acts on: the redirect activity. */
class RedirectActivityHost(val activity: RedirectActivity)

/** A command of the redirect flow, run against the activity (ActivityCallbackHandler). */
interface RedirectCommand {
    fun execute(host: RedirectActivityHost)
}
