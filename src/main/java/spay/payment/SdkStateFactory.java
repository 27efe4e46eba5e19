package spay.payment;

public final class SdkStateFactory implements la.d_2 {
    public final MetricFacadeFactory bankSource;
    public final Ta.a_2 merchantSource;
    public final Ta.a_2 configSource;
    public final Ta.a_2 clientSource;

    public SdkStateFactory(MetricFacadeFactory bankSource, Ta.a_2 merchantSource, Ta.a_2 configSource, Ta.a_2 clientSource) {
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
        return new SdkState(stateHolder, configSource, clientSource, logSink);
    }
}
