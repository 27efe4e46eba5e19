/*
 * Get-credential failure tagged with the fixed unknown type; anyone can construct it.
 */
package app.credentials

class GetUnknownException(msg: CharSequence?) :
    GetCredentialException("android.credentials.GetCredentialException.TYPE_UNKNOWN", msg) {

    companion object
}
