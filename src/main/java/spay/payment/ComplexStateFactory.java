/*
 * Dagger factory that assembles a ComplexState from seven providers. Each get() asks every
 * provider once, in field order, casts each result to the expected type and passes them to a new
 * ComplexState in that same order. Nothing is cached between calls, so whether the dependencies
 * are shared depends on the providers.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ComplexStateFactory implements Factory {
    public final Provider dataContractProvider;
    /**
     * Typed as the concrete MetricFacadeFactory, like bonusesProvider as BonusesProvider, so only
     * those classes can be supplied for these two dependencies.
     */
    public final MetricFacadeFactory metricFacadeProvider;
    public final Provider optionsFragmentProvider;
    public final Provider paymentSettingsProvider;
    public final Provider eventSinkProvider;
    public final Provider configSourceProvider;
    public final BonusesProvider bonusesProvider;

    public ComplexStateFactory(
            Provider dataContractProvider, MetricFacadeFactory metricFacadeProvider, Provider optionsFragmentProvider, Provider paymentSettingsProvider,
            Provider eventSinkProvider, Provider configSourceProvider, BonusesProvider bonusesProvider
    ) {
        this.dataContractProvider = dataContractProvider;
        this.metricFacadeProvider = metricFacadeProvider;
        this.optionsFragmentProvider = optionsFragmentProvider;
        this.paymentSettingsProvider = paymentSettingsProvider;
        this.eventSinkProvider = eventSinkProvider;
        this.configSourceProvider = configSourceProvider;
        this.bonusesProvider = bonusesProvider;
    }

    @Override
    public Object get() {
        // A provider that returns an object of the wrong type fails here with ClassCastException,
        // before any ComplexState is built.
        SPayDataContract dataContract = (SPayDataContract) this.dataContractProvider.get();
        MetricFacade metricFacade = (MetricFacade) this.metricFacadeProvider.get();
        PaymentOptionsFragment optionsFragment = (PaymentOptionsFragment) this.optionsFragmentProvider.get();
        PaymentSettings paymentSettings = (PaymentSettings) this.paymentSettingsProvider.get();
        EventSink eventSink = (EventSink) this.eventSinkProvider.get();
        ConfigSource configSource = (ConfigSource) this.configSourceProvider.get();
        BonusesRepository bonuses = (BonusesRepository) this.bonusesProvider.get();
        return new ComplexState(dataContract, metricFacade, optionsFragment, paymentSettings, eventSink, configSource, bonuses);
    }
}
