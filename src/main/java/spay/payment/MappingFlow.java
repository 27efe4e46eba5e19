/*
 * Flow that wraps a source flow. collect subscribes to the source with a MappingCollector wrapped
 * around the downstream collector. If the source suspends, the COROUTINE_SUSPENDED marker is
 * returned so the caller's coroutine can resume later; otherwise collect returns Unit once the
 * source completes.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class MappingFlow implements kotlinx.coroutines.flow.Flow {

    public final kotlinx.coroutines.flow.Flow source;

    public MappingFlow(kotlinx.coroutines.flow.Flow sourceFlow) {
        this.source = sourceFlow;
    }

    @Override
    public final Object collect(kotlinx.coroutines.flow.FlowCollector collector, Continuation continuation) {
        Object result = this.source.collect(new MappingCollector(collector), continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
