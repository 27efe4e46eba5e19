/*
 * Feature flag that ignores events and answers every query with a final true value, which toString
 * also reports.
 */
package spay.payment;

public final class HelperCreditCardFeatureHandler implements FeatureFlag {
    public final boolean helperCreditCardEnabled = true;

    @Override
    public void handleEvent(FeatureEvent update) {
    }

    @Override
    public Object evaluate(FeatureQuery feature) {
        // The query is never inspected, so even a null query gets true.
        return helperCreditCardEnabled;
    }

    @Override
    public String toString() {
        StringBuilder builder = (new StringBuilder("HelperCreditCardFeatureHandlerImpl(isHelperCreditCardEnabledByConfig=")).append(helperCreditCardEnabled).append(')');
        return builder.toString();
    }
}
