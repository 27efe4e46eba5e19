/*
 * Dagger factory that builds a new SdkPayment on every get() from five providers, asking each one
 * once in field order.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SdkPaymentFactory implements Factory {
    public final MetricFacadeFactory bankSource;
    public final Provider merchantSource;
    public final Provider sessionSource;
    public final Provider configSource;
    public final Provider clientSource;

    /**
     * bankSource supplies the MetricFacade, merchantSource the SPayDataContract, sessionSource the
     * SessionManager, configSource the EventSink and clientSource the SessionHolder, in
     * SdkPayment's parameter order.
     */
    public SdkPaymentFactory(MetricFacadeFactory bankSource, Provider merchantSource, SessionManagerFactory sessionSource, Provider configSource, Provider clientSource) {
        this.bankSource = bankSource;
        this.merchantSource = merchantSource;
        this.sessionSource = sessionSource;
        this.configSource = configSource;
        this.clientSource = clientSource;
    }

    @Override
    public Object get() {
        MetricFacade logSink = (MetricFacade) this.bankSource.get();
        SPayDataContract stateHolder = (SPayDataContract) this.merchantSource.get();
        SessionManager sessionManager = (SessionManager) this.sessionSource.get();
        // A provider that returns the wrong type fails its cast with ClassCastException.
        EventSink configSource = (EventSink) this.configSource.get();
        SessionHolder clientSource = (SessionHolder) this.clientSource.get();
        return new SdkPayment(logSink, stateHolder, sessionManager, configSource, clientSource);
    }
}
