/*
 * Dagger factory that builds a new PaymentRepository on each get from an ApiClientHolder and an
 * EventSink. Its wiring has the same shape as CardRepositoryProvider, but it builds a different
 * product.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PaymentRepoProvider implements Factory {

    public final Provider apiClientProvider;

    public final Provider resultSource;

    public PaymentRepoProvider(ApiClientProvider apiClientProvider, Provider resultSource) {
        this.apiClientProvider = apiClientProvider;
        this.resultSource = resultSource;
    }

    @Override
    public final Object get() {
        return new PaymentRepository((ApiClientHolder) this.apiClientProvider.get(), (EventSink) this.resultSource.get());
    }
}
