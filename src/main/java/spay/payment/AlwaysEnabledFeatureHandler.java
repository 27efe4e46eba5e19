/*
 * Feature flag handler that ignores every event and answers every query with Boolean.TRUE,
 * whatever the query holds.
 */
package spay.payment;

public final class AlwaysEnabledFeatureHandler implements FeatureFlag {
    @Override
    public final void handleEvent(FeatureEvent event) {
    }

    @Override
    public final Object evaluate(FeatureQuery query) {
        return Boolean.TRUE;
    }
}
