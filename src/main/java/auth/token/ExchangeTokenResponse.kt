/*
 * Holds a token-exchange response whose four fields may each be null.
 */
package auth.token

data class ExchangeTokenResponse(
    val exchangeToken: String?,
    val scope: List<*>?,
    val tokenType: String?,
    val expiresIn: Int?
)
