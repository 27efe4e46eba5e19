/*
 * Get-credential failure tagged as user-canceled; only code in the same module can construct it.
 */
package app.credentials

class GetUserCanceledException internal constructor(msg: CharSequence?) :
    GetCredentialException("android.credentials.GetCredentialException.TYPE_USER_CANCELED", msg) {

    companion object
}
