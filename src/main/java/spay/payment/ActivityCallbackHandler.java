/*
 * Flow collector that runs each emitted redirect command against the held activity, wrapping the
 * activity in a new RedirectActivityHost for every event.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import spay.sdk.RedirectActivity;

public final class ActivityCallbackHandler implements kotlinx.coroutines.flow.FlowCollector {
    public final RedirectActivity activity;

    public ActivityCallbackHandler(RedirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object emit(Object event, Continuation continuation) {
        // An emitted value that is not a RedirectCommand fails this cast.
        RedirectCommand eventValue = (RedirectCommand) event;
        eventValue.execute(new RedirectActivityHost(this.activity));
        return Unit.INSTANCE;
    }
}
