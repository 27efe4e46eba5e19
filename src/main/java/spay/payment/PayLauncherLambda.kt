package spay.payment

import kotlin.coroutines.CoroutineContext

class PayLauncherLambda(
    private val paymentRepo: PaymentParams,
    private val dispatcher: CoroutineContext
) {
    /**
     * Each call starts a pay request with null first argument and the stored callback.
     */
    suspend operator fun invoke() {
        paymentRepo.pay(null, dispatcher)
    }
}
