package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class MappingFlow implements bb.e_2 {

    public final bb.J_2 source;

    public MappingFlow(bb.J_2 sourceFlow) {
        this.source = sourceFlow;
    }

    @Override
    public final Object collect(bb.f_2 collector, Continuation continuation) {
        // Every source value passes through MappingCollector before reaching collector.
        Object result = this.source.collect(new MappingCollector(collector), continuation);
        // The suspension marker is passed through; otherwise collection finished and Unit is
        // returned.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
