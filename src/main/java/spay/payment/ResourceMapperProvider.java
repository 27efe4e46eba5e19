/*
 * Dagger factory that takes a Context from its provider and wraps it in a new ResourceMapper on
 * each get; a provider that does not yield a Context fails on the cast.
 */
package spay.payment;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ResourceMapperProvider implements Factory {

    public final Provider contextProvider;

    public ResourceMapperProvider(Factory contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        Context context = (Context) this.contextProvider.get();
        return new ResourceMapper(context);
    }
}
