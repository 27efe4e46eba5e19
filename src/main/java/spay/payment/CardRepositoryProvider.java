/*
 * Dagger factory that builds a new SPayOrderHandler on each get from an ApiClientHolder and an
 * EventSink taken from its two providers. A provider that yields another type fails on the cast.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CardRepositoryProvider implements Factory {

    public final Provider apiClientProvider;

    public final Provider resultSource;

    public CardRepositoryProvider(ApiClientProvider apiClientProvider, Provider resultSource) {
        this.apiClientProvider = apiClientProvider;
        this.resultSource = resultSource;
    }

    @Override
    public final Object get() {
        return new SPayOrderHandler((ApiClientHolder) this.apiClientProvider.get(), (EventSink) this.resultSource.get());
    }
}
