package spay.payment

import android.content.Context
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/* The collectors and lifecycle blocks the flow wrappers hand their flows to (CollectFlowLambda,
   FlowCollectAction, ForwardCollectorLambda, RepeatOnLifecycleRunner, FlowCollectRunner,
   LifecycleCollectLambda, LifecycleCollectorLambda, CollectWithHandlerLambda,
   LifecycleCollectLambda2, RepeatFlowCollector, RepeatFragmentCollector, runContextFlowCollect,
   fragmentStateLambda). Each target that takes every value of a flow is a Gateway. */

/** Hands each value of a flow to its target. */
class CollectorAdapter(private val target: Gateway) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = target.emit(value)
}

/** A lifecycle block that collects a flow into the renderer, in [context] when one is given. */
class RenderStateLambda(
    private val flow: Flow<*>,
    private val context: CoroutineContext?,
    private val renderer: Gateway
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (context == null) flow.collect(CollectorAdapter(renderer))
        else withContext(context) { flow.collect(CollectorAdapter(renderer)) }
    }
}

/** A lifecycle block that shows each status text of a flow on the screen (CollectWithHandlerLambda). */
class HandlerCollector(
    private val flow: Flow<Any?>,
    private val binding: StatusBinding,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val collector = StatusTextCollector(binding, context)
        flow.collect { collector.emit(it as StatusState) }
    }
}

/** Takes each state of a screen's flow. */
fun interface StateHandler {
    fun handle(state: Any?)
}

/** Told of each state after the handler took it. */
fun interface StateListener {
    fun onState(state: Any?)
}

/** Hands each state to the handler, then tells the listener, when there is one. */
class StateCollector(private val handler: StateHandler, private val listener: StateListener?) : FlowCollector<Any?> {
    constructor(receiver: StateHandler) : this(receiver, null)

    override suspend fun emit(value: Any?) {
        handler.handle(value)
        listener?.onState(value)
    }
}

/** A lifecycle block that collects a screen's states into the handler (FragmentStateCollector). */
class StateCollectLambda(private val flow: Flow<*>, private val handler: StateHandler) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = flow.collect(StateCollector(handler))
}

/** Hands each value of the flow to [target], a Gateway (RepeatFlowCollector). */
suspend fun Flow<*>.collectFlow(target: Any?) = collect(FlowCollector<Any?> { (target as Gateway).emit(it) })

/** Hands each state of the flow to [target], a screen's StateHandler (RepeatFragmentCollector). */
suspend fun Flow<*>.collectFragment(target: Any?) = collect(StateCollector(target as StateHandler))

/** Handles each value of a payment flow in the context it shows in (runContextFlowCollect). */
fun interface PaymentManager {
    fun handle(value: Any?, context: Context)
}

class PaymentCollector(private val manager: PaymentManager, private val context: Context) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = manager.handle(value, context)
}

/** Shows a state of the payment in the given context (fragmentStateLambda). */
fun interface PaymentRenderer {
    fun render(state: Any?, context: Context)
}

/**
 * A lifecycle block over the payment's states: each payment event goes to [handler], and every state
 * is shown by [renderer] in [context]; in [dispatcher] when one is given.
 */
class PaymentStateLambda(
    private val flow: Flow<*>,
    private val dispatcher: CoroutineContext?,
    private val handler: PaymentHandler,
    private val context: Context,
    private val renderer: PaymentRenderer
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val collector = FlowCollector<Any?> {
            if (it is NotifyEvent) handler.handle(it)
            renderer.render(it, context)
        }
        if (dispatcher == null) flow.collect(collector) else withContext(dispatcher) { flow.collect(collector) }
    }
}
