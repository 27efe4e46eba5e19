package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The screens' state and event lambdas (launched in lifecycleScope): each collects its flow into
 * its collector while the owner is at least the given state, restarting on each return to it. The
 * screens pass a null continuation as the fourth argument; it is not used.
 */
open class ScreenCollectorLambda(
    private val owner: LifecycleOwner,
    private val state: Lifecycle.State,
    private val flow: Flow<*>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?,
    private val collector: FlowCollector<Any?>
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        owner.repeatOnLifecycle(state) { (flow as Flow<Any?>).collect(collector) }
    }
}
