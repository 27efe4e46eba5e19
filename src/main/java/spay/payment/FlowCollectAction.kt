/*
 * Collects a flow into a Gateway through CollectorAdapter, either directly via perform or as a
 * suspending block that ignores its scope.
 */
package spay.payment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class FlowCollectAction(
    private val flow: Flow<*>,
    private val collector: Gateway,
) : suspend (CoroutineScope) -> Unit {
    /** As a lifecycle block (RepeatOnLifecycleRunner): the same collection. */
    override suspend fun invoke(scope: CoroutineScope) = perform()

    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend fun perform() {
        flow.collect(CollectorAdapter(collector))
    }
}
