package spay.payment

/**
 * What RedirectResultParser read from the bank's redirect: on success the authorization code,
 * its state and the PKCE code verifier; otherwise the error and its description.
 */
class RedirectResult {
    var success: Boolean? = null
    var state: String? = null
    var code: String? = null
    var codeVerifier: String? = null
    var error: String? = null
    var errorDescription: String? = null
}
