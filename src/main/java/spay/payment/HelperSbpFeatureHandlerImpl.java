/*
 * Feature flag handler that ignores events. evaluate returns the boxed value of a final field that
 * is always true. toString renders the handler as
 * HelperSbpFeatureHandlerImpl(isHelperSbpEnabledByConfig=true).
 */
package spay.payment;

public final class HelperSbpFeatureHandlerImpl implements FeatureFlag {

    public final boolean isHelperSbpEnabledByConfig = true;

    @Override
    public final void handleEvent(FeatureEvent event) {
    }

    @Override
    public final Object evaluate(FeatureQuery query) {
        return this.isHelperSbpEnabledByConfig;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HelperSbpFeatureHandlerImpl(isHelperSbpEnabledByConfig=");
        return BooleanAppender.appendBoolean(sb, this.isHelperSbpEnabledByConfig, ')');
    }
}
