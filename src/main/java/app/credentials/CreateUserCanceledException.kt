/*
 * Create-credential failure tagged as user-canceled; only code in the same module can construct
 * it.
 */
package app.credentials

class CreateUserCanceledException internal constructor(msg: CharSequence?) :
    CreateCredentialException("android.credentials.CreateCredentialException.TYPE_USER_CANCELED", msg) {

    companion object
}
