/*
 * Get-credential failure with a caller-chosen type; require throws IllegalArgumentException when
 * that type is empty.
 */
package app.credentials

class GetCredentialCustomException(
    val type: String,
    msg: CharSequence?
) : GetCredentialException(type, msg) {

    init {
        require(type.isNotEmpty()) { "type must not be empty" }
    }
}
