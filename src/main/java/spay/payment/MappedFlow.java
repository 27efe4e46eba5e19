package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class MappedFlow implements bb.e_2 {
    public final bb.e_2 upstream;

    public MappedFlow(bb.e_2 upstream) {
        this.upstream = upstream;
    }

    /**
     * Wraps the collector in a MappedCollector. The suspension marker passes through; otherwise
     * this returns Unit, whatever upstream returned.
     */
    @Override
    public Object collect(bb.f_2 collector, Continuation continuation) {
        Object result = this.upstream.collect(new MappedCollector(collector), continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
