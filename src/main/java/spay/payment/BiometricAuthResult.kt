/*
 * Holds a biometric check's success flag and optional error text, and its text form always shows
 * authData as null.
 */
package spay.payment

internal data class BiometricAuthResult(
    val error: String? = null,
    override val isAuthSuccess: Boolean
) : AuthResult2 {
    override fun toString(): String =
        "BiometricAuthResult(authData=null, error=$error, isAuthSuccess=$isAuthSuccess)"
}
