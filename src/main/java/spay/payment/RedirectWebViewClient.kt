package spay.payment

import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import spay.sdk.RedirectActivity

internal class RedirectWebViewClient(val activity: RedirectActivity, val callback: BaseViewModel) :
    BaseWebViewClient(activity) {
    override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {
        if (webResourceRequest != null) {
            val uri = webResourceRequest.url
            if (uri != null) {
                val url = uri.toString()
                // Redirect back to the SDK after bank authorization
                if (url.isNotEmpty() &&
                    uri.scheme.equals("spaysdk", ignoreCase = true) &&
                    uri.host.equals("payment", ignoreCase = true)
                ) {
                    with(activity.viewModel) {
                        // The timer is cancelled before the parameters are checked, so both
                        // branches stop it.
                        timer?.cancel()
                        val queryParameter = uri.getQueryParameter("state")
                        val queryParameter2 = uri.getQueryParameter("code")
                        // This result is built as successful before validation, but only the else
                        // branch uses it.
                        val authResult = BankAuthResult(authData = AuthData(state = queryParameter, code = queryParameter2), isAuthSuccess = true)
                        if (queryParameter.isNullOrEmpty() || queryParameter2.isNullOrEmpty()) {
                            isLoading.value = false
                            val storage = authDataStorage as AuthDataStorageImpl
                            storage.hasAuthCode = false
                            storage.hasAuthState = false
                            storage.isCleared = true
                            screenEvent.value = StateEvent(BankAuthError)
                        } else {
                            // Runs in viewModelScope, so the authorization is cancelled together
                            // with the view model.
                            viewModelScope.launch(Dispatchers.Main) {
                                authorizeWithCode(authResult)
                            }
                        }
                    }
                }
            }
        }
        return super.shouldOverrideUrlLoading(webView, webResourceRequest)
    }
}
