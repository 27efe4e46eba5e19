/*
 * Create-credential failure tagged as interrupted; only code in the same module can construct it.
 */
package app.credentials

class CreateInterruptedException internal constructor(msg: CharSequence?) :
    CreateCredentialException("android.credentials.CreateCredentialException.TYPE_INTERRUPTED", msg) {

    companion object
}
