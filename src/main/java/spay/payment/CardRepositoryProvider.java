package spay.payment;

public final class CardRepositoryProvider implements la.d_2 {

    public final Ta.a_2 apiClientProvider;

    public final Ta.a_2 resultSource;

    public CardRepositoryProvider(ApiClientProvider apiClientProvider, Ta.a_2 resultSource) {
        this.apiClientProvider = apiClientProvider;
        this.resultSource = resultSource;
    }

    @Override
    public final Object get() {
        // Builds a new SPayOrderHandler on every call, fetching both dependencies fresh.
        return new SPayOrderHandler((ApiClientHolder) this.apiClientProvider.get(), (EventSink) this.resultSource.get());
    }
}
