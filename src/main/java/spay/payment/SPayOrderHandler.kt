package spay.payment

import kotlinx.coroutines.withContext

internal class SPayOrderHandler(
    private val sPayRepository: ApiClientHolder,
    private val sPaySdkReducer: EventSink
) : PaymentProcessor<OrderRequest>() {

    override suspend fun execute(orderRequest: OrderRequest, plan: Ya.I_2) {
        // Runs OrderRequestBlock in plan's context plus the Ya.V0_2.b element, suspending until
        // the block completes.
        withContext(plan + Ya.V0_2.b(null, 1, null), OrderRequestBlock(this, orderRequest, plan))
    }
}
