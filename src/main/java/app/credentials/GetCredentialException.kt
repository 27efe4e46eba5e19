/*
 * Abstract base for get-credential failures; holds a type tag and passes the message on as a
 * String.
 */
package app.credentials

abstract class GetCredentialException(
    private val type: String,
    private val msg: CharSequence?
) : Exception(msg?.toString())
