package spay.payment

import android.content.Intent

/**
 * Парсинг и хранение результата редиректа для SPay.
 */
class RedirectResultParser {
    var codeVerifier: String? = null
    var expectedState: String? = null

    /**
     * Разбирает данные редиректа из [intent].
     *
     * Если есть параметр `code` и `state` совпадает с [expectedState], в результат попадают
     * `state`, `code` и [codeVerifier]; иначе — `error` и `errorDescription` (из `error_code`).
     * После разбора [expectedState] и [codeVerifier] сбрасываются.
     */
    fun parse(intent: Intent): RedirectResult {
        val redirectResult = RedirectResult()

        // Without URI data the result stays empty, and expectedState and codeVerifier are left
        // uncleared.
        if (intent.data == null) return redirectResult
        val state = intent.data!!.getQueryParameter("state")
        // Success requires a code parameter and a state equal to expectedState.
        redirectResult.success = intent.data != null &&
                intent.data!!.getQueryParameter("code") != null &&
                expectedState != null &&
                expectedState.equals(state)
        if (redirectResult.success!!) {
            redirectResult.state = state
            redirectResult.codeVerifier = codeVerifier
            redirectResult.code = intent.data!!.getQueryParameter("code")
        } else {
            redirectResult.error = if (intent.data!!.getQueryParameter("error") != null) {
                intent.data!!.getQueryParameter("error")
            } else {
                if (!expectedState.equals(state)) {
                    "invalid_state"
                } else {
                    "internal_error"
                }
            }
            // error_code is copied unchanged into errorDescription and may be null.
            redirectResult.errorDescription = intent.data!!.getQueryParameter("error_code")
        }
        // Clearing both makes each stored state and verifier usable for one parse only.
        expectedState = null
        codeVerifier = null
        return redirectResult
    }
}
