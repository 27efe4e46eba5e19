/*
 * Get-credential failure meaning no credential was found, tagged with a fixed type.
 */
package app.credentials

class GetNoCredentialException(msg: CharSequence?) :
    GetCredentialException("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", msg) {

    companion object
}
