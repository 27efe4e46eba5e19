package spay.payment

import kotlin.coroutines.CoroutineContext

class PayLauncherLambda(
    private val viewModel: PaymentViewModel,
    private val dispatcher: CoroutineContext
) {
    /**
     * Each call starts a pay request with null first argument and the stored dispatcher.
     */
    suspend operator fun invoke() {
        viewModel.pay(null, dispatcher)
    }
}
