/*
 * Factory creating a new Tmx on each get(), after a null check on the network module.
 * MainComponent caches one as tmxServiceProvider.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.evtatia.sdk.kassa.payments.tmx.Tmx;

public final class TmxProvider implements Factory {
    public final NetworkModule module;

    public TmxProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        this.module.getClass();
        return Preconditions.checkNotNullFromProvides(new Tmx());
    }
}
