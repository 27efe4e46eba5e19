/*
 * Dagger factory that null-checks its module and creates a new PayOnlineHandlerImpl on every get
 * call.
 */
package spay.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PayOnlineProvider implements Factory {

    public final PayOnlineModule module;

    public PayOnlineProvider(PayOnlineModule payOnlineModule) {
        this.module = payOnlineModule;
    }

    @Override
    public final Object get() {
        this.module.getClass();
        return Preconditions.checkNotNullFromProvides(new PayOnlineHandlerImpl());
    }
}
