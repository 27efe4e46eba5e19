/*
 * Dagger factory whose get builds a new RedirectResultParser on every call. Calling getClass on
 * the module makes a null module fail fast with NullPointerException.
 */
package spay.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BonusesProvider implements Factory {

    public final BonusesModule module;

    public BonusesProvider(BonusesModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        this.module.getClass();
        return Preconditions.checkNotNullFromProvides(new RedirectResultParser());
    }
}
