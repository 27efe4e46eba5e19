package spay.payment

internal class ProcessPaymentSuspendLambda(
    private val owner: PaymentViewModel,
    private val request: PayParams,
    private val dispatcher: kotlin.coroutines.CoroutineContext
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        // Delegates to owner.pay with the request and dispatcher fixed at construction.
        owner.pay(request, dispatcher)
    }
}
