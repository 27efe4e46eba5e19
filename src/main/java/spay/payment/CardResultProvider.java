/*
 * Dagger factory that builds a new CardResultHolder on each get from the API client holder and the
 * SPayDataContract supplied by paymentPreferencesStorage. Both providers are queried on every
 * call, so their own scoping decides whether those inputs are shared.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CardResultProvider implements Factory {

    public final Provider apiClientProvider;

    public final Provider paymentPreferencesStorage;

    public CardResultProvider(ApiClientProvider apiClientProvider, Provider paymentPreferencesStorage) {
        this.apiClientProvider = apiClientProvider;
        this.paymentPreferencesStorage = paymentPreferencesStorage;
    }

    @Override
    public final Object get() {
        return new CardResultHolder((ApiClientHolder) this.apiClientProvider.get(), (SPayDataContract) this.paymentPreferencesStorage.get());
    }
}
