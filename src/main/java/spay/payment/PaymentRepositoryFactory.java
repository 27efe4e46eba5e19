/*
 * Dagger factory that builds a new PaymentRepository on every get() from eight providers. Each
 * provider is asked once per call, in field order, and its result is cast to the repository's
 * parameter type before all eight are passed in that same order.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PaymentRepositoryFactory implements Factory {
    public final MetricFacadeFactory metricFacadeProvider;
    public final Provider dataContractProvider;
    public final Provider sdkComponentProvider;
    public final Provider eventSinkProvider;
    public final Provider sessionHolderProvider;
    public final Provider httpApiProvider;
    public final Provider configSourceProvider;
    public final Provider featuresHandlerProvider;

    /**
     * Three parameters are typed as concrete factories (MetricFacadeFactory, SessionManagerFactory
     * and HttpApiFactory), while the other five accept any Provider.
     */
    public PaymentRepositoryFactory(
            MetricFacadeFactory metricFacadeProvider, Provider dataContractProvider, SessionManagerFactory sdkComponentProvider, Provider eventSinkProvider,
            Provider sessionHolderProvider, HttpApiFactory httpApiProvider, Provider configSourceProvider, Provider featuresHandlerProvider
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
        // A provider of the wrong type fails its cast with ClassCastException, before the
        // repository is constructed and before the later providers are asked.
        MetricFacade logSink = (MetricFacade) this.metricFacadeProvider.get();
        SPayDataContract dataContract = (SPayDataContract) this.dataContractProvider.get();
        // sdkComponentProvider supplies the SessionManager, and sessionHolderProvider supplies the
        // SessionHolder that is passed as clientSource.
        SessionManager sessionManager = (SessionManager) this.sdkComponentProvider.get();
        EventSink eventSink = (EventSink) this.eventSinkProvider.get();
        SessionHolder clientSource = (SessionHolder) this.sessionHolderProvider.get();
        HttpApi httpApi = (HttpApi) this.httpApiProvider.get();
        ConfigSource configSource = (ConfigSource) this.configSourceProvider.get();
        FeaturesHandler featuresHandler = (FeaturesHandler) this.featuresHandlerProvider.get();
        return new PaymentRepository(logSink, dataContract, sessionManager, eventSink, clientSource, httpApi, configSource, featuresHandler);
    }
}
