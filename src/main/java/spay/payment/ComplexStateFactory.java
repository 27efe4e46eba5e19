package spay.payment;

/**
 * Assembles a new ComplexState on each get(). Every dependency is requested again, so any reuse
 * depends on the sources, not on this factory.
 */
public final class ComplexStateFactory implements la.d_2 {
    public final Ta.a_2 dataContractProvider;
    public final MetricFacadeFactory metricFacadeProvider;
    public final Ta.a_2 optionsFragmentProvider;
    public final Ta.a_2 paymentSettingsProvider;
    public final Ta.a_2 eventSinkProvider;
    public final Ta.a_2 configSourceProvider;
    public final BonusesProvider bonusesProvider;

    public ComplexStateFactory(
            Ta.a_2 dataContractProvider, MetricFacadeFactory metricFacadeProvider, Ta.a_2 optionsFragmentProvider, Ta.a_2 paymentSettingsProvider,
            Ta.a_2 eventSinkProvider, Ta.a_2 configSourceProvider, BonusesProvider bonusesProvider
    ) {
        this.dataContractProvider = dataContractProvider;
        this.metricFacadeProvider = metricFacadeProvider;
        this.optionsFragmentProvider = optionsFragmentProvider;
        this.paymentSettingsProvider = paymentSettingsProvider;
        this.eventSinkProvider = eventSinkProvider;
        this.configSourceProvider = configSourceProvider;
        this.bonusesProvider = bonusesProvider;
    }

    /**
     * Each cast throws ClassCastException if a source yields another type. The values then go to
     * ComplexState in the same order they are fetched.
     */
    @Override
    public Object get() {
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
