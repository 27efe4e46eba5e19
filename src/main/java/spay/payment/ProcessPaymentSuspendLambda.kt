package spay.payment

internal class ProcessPaymentSuspendLambda(
    private val owner: PaymentViewModel,
    private val request: PayParams,
    private val plan: kotlin.coroutines.CoroutineContext
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // Delegates to owner.process with the request and plan fixed at construction.
        owner.pay(request, plan)
    }
}
