package spay.payment

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

internal class SPayOrderHandler(
    val sPayRepository: ApiClientHolder,
    val sPaySdkReducer: EventSink
) : PaymentProcessor<OrderRequest, Unit>() {

    override suspend fun execute(orderRequest: OrderRequest, plan: CoroutineContext) {
        // Runs OrderRequestBlock in plan's context plus a supervisor job, suspending until
        // the block completes.
        val supervisor = SupervisorJob(coroutineContext[Job])
        try {
            withContext(plan + supervisor, OrderRequestBlock(this, orderRequest, plan))
        } finally {
            supervisor.complete()
        }
    }
}
