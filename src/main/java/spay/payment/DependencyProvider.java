/*
 * Provider that builds a new ProvidedComponent on each get call and returns whatever
 * Injector.inject returns for it.
 */
package spay.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import di.Injector;
import di.ProviderIface;

public final class DependencyProvider implements ProviderIface {

    @NonNull
    public final OwnerHolder owner;

    public DependencyProvider(@NonNull OwnerHolder owner) {
        this.owner = owner;
    }

    @Nullable
    @Override
    public Object get() {
        ProvidedComponent component = new ProvidedComponent();
        return Injector.inject(component);
    }
}
