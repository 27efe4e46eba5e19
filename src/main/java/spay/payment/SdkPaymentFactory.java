package spay.payment;

/**
 * Builds a new SdkPayment on each get(). Nothing is cached here, so every call pulls fresh values
 * from all five sources.
 */
public final class SdkPaymentFactory implements la.d_2 {
    public final MetricFacadeFactory bankSource;
    public final Ta.a_2 merchantSource;
    public final Ta.a_2 sessionSource;
    public final Ta.a_2 configSource;
    public final Ta.a_2 clientSource;

    public SdkPaymentFactory(MetricFacadeFactory bankSource, Ta.a_2 merchantSource, SessionManagerFactory sessionSource, Ta.a_2 configSource, Ta.a_2 clientSource) {
        this.bankSource = bankSource;
        this.merchantSource = merchantSource;
        this.sessionSource = sessionSource;
        this.configSource = configSource;
        this.clientSource = clientSource;
    }

    @Override
    public Object get() {
        // bankSource yields the MetricFacade and configSource the EventSink. The local names
        // follow the fields, not the types they hold.
        MetricFacade logSink = (MetricFacade) this.bankSource.get();
        SPayDataContract stateHolder = (SPayDataContract) this.merchantSource.get();
        SessionManager sessionManager = (SessionManager) this.sessionSource.get();
        EventSink configSource = (EventSink) this.configSource.get();
        SessionHolder clientSource = (SessionHolder) this.clientSource.get();
        return new SdkPayment(logSink, stateHolder, sessionManager, configSource, clientSource);
    }
}
