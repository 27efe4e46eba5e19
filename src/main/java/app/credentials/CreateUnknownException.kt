/*
 * Create-credential failure tagged with the fixed unknown type; anyone can construct it.
 */
package app.credentials

class CreateUnknownException(msg: CharSequence?) :
    CreateCredentialException("android.credentials.CreateCredentialException.TYPE_UNKNOWN", msg) {

    companion object
}
