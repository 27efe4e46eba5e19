/*
 * Pairs an authorization string with a RevokeEffect; toString prints both fields verbatim.
 */
package spay.payment

data class RevokeRefreshTokenParams(
        val authorization: String,
        val effect: RevokeEffect) {

    override fun toString(): String {
        return "RevokeRefreshTokenUseCaseParams(authorization=$authorization, effect=$effect)"
    }
}
