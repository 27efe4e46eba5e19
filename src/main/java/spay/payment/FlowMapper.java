/*
 * Deferred flow that sends each collect call through a new MappingCollector wrapped around the
 * caller's collector.
 */
package spay.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import flows.Deferred;
import flows.FlowCollectorIface;
import flows.FlowSource;

public final class FlowMapper implements Deferred {

    @NonNull
    public final FlowSource source;

    public FlowMapper(@NonNull FlowSource source) {
        this.source = source;
    }

    @Nullable
    @Override
    public Object collect(@NonNull FlowCollectorIface flowCollectorIface,
                          @NonNull Continuation continuation
    ) {
        Object collect = source.collect(new MappingCollector(flowCollectorIface), continuation);
        // The suspension marker is compared by identity and passed through so the caller suspends
        // too. Any other result means the source completed, and Unit is returned.
        if (collect == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return collect;
        }
        return Unit.INSTANCE;
    }
}
