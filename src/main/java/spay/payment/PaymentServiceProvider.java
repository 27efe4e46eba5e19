/*
 * Provider that reads configSourceProvider from the owner and returns its ConfigSource after
 * Dagger's component null check. The owner must be a PaymentComponentHolder, or the cast fails,
 * and a null ConfigSource makes the check throw.
 */
package spay.payment;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PaymentServiceProvider implements Provider {

    public final ComponentOwner owner;

    public PaymentServiceProvider(ComponentOwner componentOwner) {
        this.owner = componentOwner;
    }

    @Override
    public final Object get() {
        return Preconditions.checkNotNullFromComponent((ConfigSource) ((PaymentComponentHolder) this.owner).configSourceProvider.get());
    }
}
