package spay.payment

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * A suspend lambda that collects the flow and passes each emission to a PaymentStateHandler built
 * from the OtpView and the context.
 */
internal class PaymentStateCollector(
    val flow: Flow<Any?>,
    val state: OtpView,
    val context: Context
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(PaymentStateHandler(state, context))
    }
}
