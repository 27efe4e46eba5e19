/*
 * Abstract base for create-credential failures; stores a type tag, and a null message becomes a
 * null Exception message.
 */
package app.credentials

abstract class CreateCredentialException(
    private val type: String,
    private val msg: CharSequence?
) : Exception(msg?.toString())
