/*
 * BNPL feature flag that records three consent booleans from toggle events and answers mode
 * queries from them. All three flags start false, so evaluate answers false for both modes until
 * handleEvent has set the needed flags.
 */
package spay.payment;

import kotlin.NoWhenBranchMatchedException;

public final class BnplFeatureHandler implements FeatureFlag {
    public boolean enabledByMerchant;
    public boolean enabledByBank;
    public boolean enabledByUser;

    @Override
    public void handleEvent(FeatureEvent update) {
        // Events that are not toggle updates are ignored, and a toggle of any other subtype
        // changes nothing.
        Object toggle = update instanceof FeatureToggleUpdate ? update : null;
        if (toggle != null) {
            FeatureToggleUpdate toggleUpdate = (FeatureToggleUpdate) update;
            if (toggleUpdate instanceof IsEnabledByBank) {
                this.enabledByBank = toggleUpdate.isEnabled();
            } else if (toggleUpdate instanceof IsEnabledByMerchant) {
                this.enabledByMerchant = toggleUpdate.isEnabled();
            } else if (toggleUpdate instanceof IsEnabledByUser) {
                this.enabledByUser = toggleUpdate.isEnabled();
            }
        }
    }

    @Override
    public Object evaluate(FeatureQuery feature) {
        Object featureMode = feature instanceof FeatureMode ? feature : null;
        // Only FeatureMode queries are answered; any other query, null included, raises
        // UnsupportedFeatureException with its string form.
        if (featureMode == null) {
            throw new UnsupportedFeatureException(String.valueOf(feature));
        }
        int ordinal = ((FeatureMode) feature).ordinal();
        boolean value;
        // The first mode needs both merchant and bank consent, the second one follows the user's choice.
        if (ordinal == 0) {
            value = this.enabledByMerchant && this.enabledByBank;
        } else if (ordinal == 1) {
            value = this.enabledByUser;
        } else {
            // Reached only if FeatureMode has constants beyond the first two.
            throw new NoWhenBranchMatchedException();
        }
        return value;
    }

    @Override
    public String toString() {
        // The config flag is written as a constant true, because this class holds no field for it.
        return "BnplFeatureHandlerImpl(isBnplEnabledByMerch=" + this.enabledByMerchant + ", isBnplEnabledByConfig=" + true + ", isBnplEnabledByBank=" + this.enabledByBank + ", isBnplEnabledByUser=" + this.enabledByUser + ')';
    }
}
