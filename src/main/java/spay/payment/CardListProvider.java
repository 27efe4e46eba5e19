/*
 * Dagger factory that null-checks its module and returns the shared FraudResultMapper singleton
 * from every get, so all consumers receive the same instance.
 */
package spay.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CardListProvider implements Factory {

    public final CardListModule module;

    public CardListProvider(CardListModule cardListModule) {
        this.module = cardListModule;
    }

    @Override
    public final Object get() {
        this.module.getClass();
        return Preconditions.checkNotNullFromProvides(FraudResultMapper.INSTANCE);
    }
}
