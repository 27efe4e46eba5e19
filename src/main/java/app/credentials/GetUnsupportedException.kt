/*
 * Get-credential failure tagged as unsupported; only code in the same module can construct it.
 */
package app.credentials

class GetUnsupportedException internal constructor(msg: CharSequence?) :
    GetCredentialException("androidx.credentials.TYPE_GET_CREDENTIAL_UNSUPPORTED_EXCEPTION", msg) {

    companion object
}
