/*
 * Dagger factory that builds a new SdkState on every get() from four providers, asked in field
 * order.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SdkStateFactory implements Factory {
    public final MetricFacadeFactory bankSource;
    public final Provider merchantSource;
    public final Provider configSource;
    public final Provider clientSource;

    /**
     * bankSource must be a MetricFacadeFactory, and it supplies the MetricFacade.
     */
    public SdkStateFactory(MetricFacadeFactory bankSource, Provider merchantSource, Provider configSource, Provider clientSource) {
        this.bankSource = bankSource;
        this.merchantSource = merchantSource;
        this.configSource = configSource;
        this.clientSource = clientSource;
    }

    @Override
    public Object get() {
        MetricFacade logSink = (MetricFacade) this.bankSource.get();
        SPayDataContract stateHolder = (SPayDataContract) this.merchantSource.get();
        EventSink configSource = (EventSink) this.configSource.get();
        SessionHolder clientSource = (SessionHolder) this.clientSource.get();
        // SdkState takes the data contract first and the MetricFacade last, so the argument order
        // differs from the order in which the providers are read.
        return new SdkState(stateHolder, configSource, clientSource, logSink);
    }
}
