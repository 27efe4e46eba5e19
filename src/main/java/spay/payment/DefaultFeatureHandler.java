/*
 * Feature flag that ignores every event and answers any query with its enabled field, which is
 * true unless changed.
 */
package spay.payment;

public final class DefaultFeatureHandler implements FeatureFlag {
    public boolean enabled = true;

    @Override
    public void handleEvent(FeatureEvent update) {
    }

    @Override
    public Object evaluate(FeatureQuery feature) {
        return this.enabled;
    }
}
