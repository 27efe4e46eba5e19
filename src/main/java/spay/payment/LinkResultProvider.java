package spay.payment;

public final class LinkResultProvider implements la.d_2 {

    public final SourceProvider metricProvider;

    public final Ta.a_2 dataContractProvider;

    public final Ta.a_2 eventSinkProvider;

    public final Ta.a_2 configSourceProvider;

    /**
     * Arguments map in order: provider to metrics, provider2 to data contract, cardInfo to event
     * sink, recycle to config source.
     */
    public LinkResultProvider(SourceProvider provider, Ta.a_2 provider2, Ta.a_2 cardInfo, Ta.a_2 recycle) {
        this.metricProvider = provider;
        this.dataContractProvider = provider2;
        this.eventSinkProvider = cardInfo;
        this.configSourceProvider = recycle;
    }

    @Override
    public final Object get() {
        // Builds a new LinkResultRepository per call.
        return new LinkResultRepository(
                (MetricFacade) this.metricProvider.get(),
                (SPayDataContract) this.dataContractProvider.get(),
                (EventSink) this.eventSinkProvider.get(),
                (ConfigSource) this.configSourceProvider.get()
        );
    }
}
