package spay.payment

import kotlin.coroutines.CoroutineContext as I_2

class PayLauncherLambda(
    private val paymentRepo: PaymentParams,
    private val payCallback: I_2
) {
    /**
     * Each call starts a pay request with null first argument and the stored callback.
     */
    suspend operator fun invoke() {
        paymentRepo.pay(null, payCallback)
    }
}
