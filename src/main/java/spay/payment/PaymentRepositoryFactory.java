package spay.payment;

/**
 * Creates a new PaymentRepository on each get(), fetching all eight values again; nothing is
 * cached in this factory.
 */
public final class PaymentRepositoryFactory implements la.d_2 {
    public final MetricFacadeFactory metricFacadeProvider;
    public final Ta.a_2 dataContractProvider;
    public final Ta.a_2 sdkComponentProvider;
    public final Ta.a_2 eventSinkProvider;
    public final Ta.a_2 sessionHolderProvider;
    public final Ta.a_2 httpApiProvider;
    public final Ta.a_2 configSourceProvider;
    public final Ta.a_2 featuresHandlerProvider;

    public PaymentRepositoryFactory(
            MetricFacadeFactory metricFacadeProvider, Ta.a_2 dataContractProvider, SessionManagerFactory sdkComponentProvider, Ta.a_2 eventSinkProvider,
            Ta.a_2 sessionHolderProvider, HttpApiFactory httpApiProvider, Ta.a_2 configSourceProvider, Ta.a_2 featuresHandlerProvider
    ) {
        this.metricFacadeProvider = metricFacadeProvider;
        this.dataContractProvider = dataContractProvider;
        this.sdkComponentProvider = sdkComponentProvider;
        this.eventSinkProvider = eventSinkProvider;
        this.sessionHolderProvider = sessionHolderProvider;
        this.httpApiProvider = httpApiProvider;
        this.configSourceProvider = configSourceProvider;
        this.featuresHandlerProvider = featuresHandlerProvider;
    }

    @Override
    public Object get() {
        MetricFacade logSink = (MetricFacade) this.metricFacadeProvider.get();
        SPayDataContract dataContract = (SPayDataContract) this.dataContractProvider.get();
        SessionManager sessionManager = (SessionManager) this.sdkComponentProvider.get();
        EventSink eventSink = (EventSink) this.eventSinkProvider.get();
        SessionHolder clientSource = (SessionHolder) this.sessionHolderProvider.get();
        HttpApi httpApi = (HttpApi) this.httpApiProvider.get();
        ConfigSource configSource = (ConfigSource) this.configSourceProvider.get();
        FeaturesHandler featuresHandler = (FeaturesHandler) this.featuresHandlerProvider.get();
        return new PaymentRepository(logSink, dataContract, sessionManager, eventSink, clientSource, httpApi, configSource, featuresHandler);
    }
}
