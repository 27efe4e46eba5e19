package spay.payment

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

internal class SPayOrderHandler(
    val sPayRepository: ApiClientHolder,
    val sPaySdkReducer: EventSink
) : PaymentProcessor<OrderRequest, Unit>() {

    override suspend fun execute(orderRequest: OrderRequest, scope: CoroutineContext) {
        // Runs OrderRequestBlock in the scope context under the caller's job, so that cancelling
        // the caller also cancels the request, suspending until the block completes.
        withContext(scope.minusKey(Job), OrderRequestBlock(this, orderRequest, scope))
    }
}
