package spay.payment;

public final class DefaultFeatureHandler implements FeatureFlag {
    public boolean enabled = true;

    @Override
    public void onUpdate(FeatureUpdate update) {
    }

    /**
     * Any key gets the same answer, and only assigning enabled directly changes it.
     */
    @Override
    public Object getValue(FeatureKey feature) {
        return this.enabled;
    }
}
