/*
 * Get-credential failure tagged as interrupted; only code in the same module can construct it.
 */
package app.credentials

class GetInterruptedException internal constructor(msg: CharSequence?) :
    GetCredentialException("android.credentials.GetCredentialException.TYPE_INTERRUPTED", msg) {

    companion object
}
