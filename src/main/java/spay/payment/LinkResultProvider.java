/*
 * Dagger factory that builds a new LinkResultRepository on each get from four providers. Their
 * outputs are a MetricFacade from the source provider, then an SPayDataContract, an EventSink and
 * a ConfigSource. Every provider is called again on each get, and a provider yielding the wrong
 * type fails with ClassCastException at that point.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LinkResultProvider implements Factory {

    public final SourceProvider metricProvider;

    public final Provider dataContractProvider;

    public final Provider eventSinkProvider;

    public final Provider configSourceProvider;

    /**
     * The arguments are stored positionally: the second parameter feeds the data contract, the
     * third the event sink and the fourth the config source.
     */
    public LinkResultProvider(SourceProvider provider, Provider provider2, Provider cardInfo, Provider recycle) {
        this.metricProvider = provider;
        this.dataContractProvider = provider2;
        this.eventSinkProvider = cardInfo;
        this.configSourceProvider = recycle;
    }

    @Override
    public final Object get() {
        return new LinkResultRepository(
                (MetricFacade) this.metricProvider.get(),
                (SPayDataContract) this.dataContractProvider.get(),
                (EventSink) this.eventSinkProvider.get(),
                (ConfigSource) this.configSourceProvider.get()
        );
    }
}
