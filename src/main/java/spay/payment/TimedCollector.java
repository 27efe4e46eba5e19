/*
 * Flow that collects its source through a TransformingCollector, built from the downstream
 * collector and the stored FlowTransformer. The downstream collector receives values only through
 * that wrapper.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class TimedCollector implements kotlinx.coroutines.flow.Flow {
    public final kotlinx.coroutines.flow.Flow source;
    public final FlowTransformer transformer;

    public TimedCollector(kotlinx.coroutines.flow.Flow source, FlowTransformer transformer) {
        this.source = source;
        this.transformer = transformer;
    }

    @Override
    public Object collect(kotlinx.coroutines.flow.FlowCollector collector, Continuation continuation) {
        Object result = this.source.collect(new TransformingCollector(collector, this.transformer), continuation);
        // The suspension marker is returned unchanged so the caller suspends; any other completion
        // becomes Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
