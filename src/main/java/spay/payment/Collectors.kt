package spay.payment

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

/* Collectors and listeners that the flow wrappers build (FlowCollectionJob, ControllerCollectLambda). */

/** Takes the values a flow collection produced. */
interface ValueConsumer {
    fun consume(value: Any?)
}

/** Turns a flow's value into the value the consumer takes. */
interface ValueTransform {
    fun transform(value: Any?): Any?
}

/** Passes each value through the transform, then to the consumer. */
class ConsumingCollector(private val consumer: ValueConsumer, private val transform: ValueTransform) : FlowCollector<Any> {
    override suspend fun emit(value: Any) = consumer.consume(transform.transform(value))
}

/** Something that reports its values to one listener at a time. */
interface Controller {
    var listener: ProducerListener?
}

/** Hands the controller's values to the flow being produced. */
class ProducerListener(private val scope: ProducerScope<*>) {
    @Suppress("UNCHECKED_CAST")
    fun onValue(value: Any?) {
        (scope as ProducerScope<Any?>).trySend(value)
    }
}

/** Run when the produced flow closes: the controller stops reporting to it. */
class ControllerCloseAction(private val controller: Controller) : () -> Unit {
    override fun invoke() {
        controller.listener = null
    }
}

/** Turns each value of a flow into the value passed on (TimedCollector). */
interface FlowTransformer {
    suspend fun transform(value: Any?): Any?
}

/** Passes each value through the transformer, then downstream. */
class TransformingCollector(
    private val downstream: FlowCollector<Any?>,
    private val transformer: FlowTransformer
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = downstream.emit(transformer.transform(value))
}
