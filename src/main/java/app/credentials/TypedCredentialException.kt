/*
 * Abstract base that holds a type tag and a message; the message reaches Exception through
 * toString.
 */
package app.credentials

abstract class TypedCredentialException(
    private val type: String,
    private val msg: CharSequence?
) : Exception(msg?.toString())
