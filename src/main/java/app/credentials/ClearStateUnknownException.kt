/*
 * Marks a clear-credential-state failure with a fixed unknown type tag.
 */
package app.credentials

class ClearStateUnknownException(
    msg: CharSequence?
) : TypedCredentialException("android.credentials.ClearCredentialStateException.TYPE_UNKNOWN", msg) {

    companion object
}
