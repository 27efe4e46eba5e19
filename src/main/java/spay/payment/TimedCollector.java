package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class TimedCollector implements bb.e_2 {
    public final bb.e_2 source;
    public final FlowTransformer transformer;

    public TimedCollector(bb.e_2 source, FlowTransformer transformer) {
        this.source = source;
        this.transformer = transformer;
    }

    /**
     * Every collect wraps the collector in a new TransformingCollector sharing one transformer.
     * The suspension marker passes through; otherwise this returns Unit.
     */
    @Override
    public Object collect(bb.f_2 collector, Continuation continuation) {
        Object result = this.source.collect(new TransformingCollector(collector, this.transformer), continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
