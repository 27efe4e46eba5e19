package spay.payment

import kotlinx.coroutines.CoroutineScope

class PayStateLambda(
    private val owner: PaymentOwner,
    private val request: PaymentRequest,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each invocation passes the same stored request to the owner's handler.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        owner.handler.handle(request, Ya.c0_2.b())
    }
}
