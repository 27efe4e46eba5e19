/*
 * Collects the whole flow into a PaymentCollector built from the payment manager and context.
 */
package spay.payment

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

suspend fun CoroutineScope.runContextFlowCollect(flow: Flow<*>, paymentManager: PaymentManager, context: Context) {
    flow.collect(PaymentCollector(paymentManager, context))
}
