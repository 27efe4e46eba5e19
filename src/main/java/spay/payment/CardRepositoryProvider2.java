/*
 * Dagger factory that builds a new CardRepository on every get() call, around the ApiClientHolder
 * taken from its provider.
 */
package spay.payment;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CardRepositoryProvider2 implements Factory {
    public final Provider repository;

    public CardRepositoryProvider2(ApiClientHolderFactory repository) {
        this.repository = repository;
    }

    @Override
    public Object get() {
        ApiClientHolder holder = (ApiClientHolder) this.repository.get();
        return new CardRepository(holder);
    }
}
