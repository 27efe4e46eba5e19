/*
 * Deferred flow that, on collect, subscribes to the wrapped source through a new
 * BnplPaymentMapper. That mapper carries the downstream collector together with the stored mapper,
 * state and config objects. The method returns the suspension marker if the source suspends and
 * Unit otherwise.
 */
package spay.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import flows.Deferred;
import flows.FlowCollectorIface;
import flows.FlowSource;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class FlowCollector implements Deferred {

    @NonNull
    public final FlowSource flow;
    @NonNull
    public final CardListViewModel mapper;
    @NonNull
    public final AmountStateHolder sourceState;
    @NonNull
    public final ConfigSource scope;

    public FlowCollector(@NonNull FlowSource flow, @NonNull CardListViewModel mapper,
                         @NonNull AmountStateHolder sourceState, @NonNull ConfigSource scope) {
        this.flow = flow;
        this.mapper = mapper;
        this.sourceState = sourceState;
        this.scope = scope;
    }

    @Nullable
    @Override
    public Object collect(@NonNull FlowCollectorIface flowCollectorIface,
                          @NonNull Continuation continuation) {
        // A fresh BnplPaymentMapper is created for each collect call, so concurrent or repeated
        // collections do not share a wrapper.
        Object collect = flow.collect(new BnplPaymentMapper(
                flowCollectorIface, mapper, sourceState
                , scope
        ), continuation);
        // Returning COROUTINE_SUSPENDED unchanged tells the caller to suspend and wait for the
        // continuation. Any other result means collection already finished, so Unit is returned.
        if (collect == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return collect;
        }
        return Unit.INSTANCE;
    }
}
