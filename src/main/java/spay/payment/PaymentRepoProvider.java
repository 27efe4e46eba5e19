package spay.payment;

public final class PaymentRepoProvider implements la.d_2 {

    public final Ta.a_2 apiClientProvider;

    public final Ta.a_2 resultSource;

    public PaymentRepoProvider(ApiClientProvider apiClientProvider, Ta.a_2 resultSource) {
        this.apiClientProvider = apiClientProvider;
        this.resultSource = resultSource;
    }

    @Override
    public final Object get() {
        // Builds a new PaymentRepository per call from both providers.
        return new PaymentRepository((ApiClientHolder) this.apiClientProvider.get(), (EventSink) this.resultSource.get());
    }
}
