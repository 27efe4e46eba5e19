/*
 * Feature flag that ignores every event and answers every query with Boolean.TRUE.
 */
package spay.payment;

public final class AlwaysTrueFeature implements FeatureFlag {

    public AlwaysTrueFeature() {
    }

    @Override
    public void handleEvent(FeatureEvent event) {
    }

    @Override
    public Object evaluate(FeatureQuery query) {
        return Boolean.TRUE;
    }
}
