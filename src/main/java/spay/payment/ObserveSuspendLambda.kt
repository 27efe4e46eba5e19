/*
 * Revokes the refresh token with the view model's current authorization and a RevokeTokenEffect
 * bound to it, running on Dispatchers.IO.
 */
package spay.payment

import kotlinx.coroutines.Dispatchers

private suspend fun observeSuspendLambda(holder: PaymentViewModel) {
    val useCase = holder.revokeRefreshTokenUseCase
    val params = RevokeRefreshTokenParams(
        authorization = (holder.state as PaymentState).authorization(),
        effect = RevokeTokenEffect(holder)
    )
    useCase.execute(params, Dispatchers.IO)
}
