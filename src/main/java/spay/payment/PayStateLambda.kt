/*
 * Suspending lambda that passes request and Dispatchers.IO to the owner's handler, returning once
 * process completes.
 */
package spay.payment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class PayStateLambda(
    private val owner: PaymentOwner,
    private val request: PaymentRequest,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.handler.process(request, Dispatchers.IO)
    }
}
