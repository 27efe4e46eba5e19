package flows;

import kotlin.coroutines.Continuation;

/** A flow as the SDK's Java flows implement it: collect hands each value to the collector. */
public interface Deferred {
    Object collect(FlowCollectorIface collector, Continuation continuation);
}
