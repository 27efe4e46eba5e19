/*
 * Feature flag whose answer is the public isCompoundWalletEnabledByConfig field. The field starts
 * true, a CompoundWalletEvent sets it to true, and any other event leaves it unchanged.
 */
package spay.payment;

public final class CompoundWalletFeature implements FeatureFlag {

    public boolean isCompoundWalletEnabledByConfig = true;

    public CompoundWalletFeature() {
    }

    @Override
    public void handleEvent(FeatureEvent event) {
        if (event instanceof CompoundWalletEvent) {
            isCompoundWalletEnabledByConfig = true;
        }
    }

    @Override
    public Object evaluate(FeatureQuery query) {
        // The query is ignored; the boolean field is boxed to Boolean.
        return isCompoundWalletEnabledByConfig;
    }

    @Override
    public String toString() {
        return "CompoundWalletFeatureImpl(" +
                "isCompoundWalletEnabledByConfig=" + isCompoundWalletEnabledByConfig +
                ')';
    }
}
