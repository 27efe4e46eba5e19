/*
 * Immutable authentication outcome with optional auth data, optional error text and a success
 * flag, compared by value over all three fields.
 */
package spay.payment

public class BankAuthResult(
    public val authData: AuthData? = null,
    public val error: String? = null,
    public override val isAuthSuccess: Boolean
) : AuthResult2 {

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Exact class comparison rather than an is-check, so an instance of any subclass never
        // equals a BankAuthResult.
        if (other == null || this::class != other::class) {
            return false
        }
        other as BankAuthResult
        if (authData != other.authData) {
            return false
        }
        if (error != other.error) {
            return false
        }
        if (isAuthSuccess != other.isAuthSuccess) {
            return false
        }
        return true
    }

    public override fun hashCode(): Int {
        // Null fields hash as 0 and the flag as 1 or 0, matching equals, so equal results always
        // hash alike.
        var result = authData?.hashCode() ?: 0
        result = 31 * result + (error?.hashCode() ?: 0)
        result = 31 * result + (if (isAuthSuccess) 1 else 0)
        return result
    }

    public override fun toString(): String {
        return "BankAuthResult(authData=$authData, error=$error, isAuthSuccess=$isAuthSuccess)"
    }
}
