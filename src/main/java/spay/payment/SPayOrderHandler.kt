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

    override suspend fun execute(orderRequest: OrderRequest, scope: CoroutineContext) {
        // Runs OrderRequestBlock in the scope context plus a supervisor job, suspending until
        // the block completes.
        val supervisor = SupervisorJob(coroutineContext[Job])
        try {
            withContext(scope + supervisor, OrderRequestBlock(this, orderRequest, scope))
        } finally {
            supervisor.complete()
        }
    }
}
