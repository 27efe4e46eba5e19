package spay.payment;

public final class CardResultProvider implements la.d_2 {

    public final Ta.a_2 apiClientProvider;

    public final Ta.a_2 paymentPreferencesStorage;

    public CardResultProvider(ApiClientProvider apiClientProvider, Ta.a_2 paymentPreferencesStorage) {
        this.apiClientProvider = apiClientProvider;
        this.paymentPreferencesStorage = paymentPreferencesStorage;
    }

    @Override
    public final Object get() {
        // Builds a new CardResultHolder per call; the second dependency must be an
        // SPayDataContract.
        return new CardResultHolder((ApiClientHolder) this.apiClientProvider.get(), (SPayDataContract) this.paymentPreferencesStorage.get());
    }
}
