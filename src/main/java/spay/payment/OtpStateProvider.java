/*
 * Dagger factory that null-checks its module and creates a fresh OtpStateHolder on each get.
 */
package spay.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OtpStateProvider implements Factory {

    public final OtpModule module;

    public OtpStateProvider(OtpModule otpModule) {
        this.module = otpModule;
    }

    @Override
    public final Object get() {
        this.module.getClass();
        return Preconditions.checkNotNullFromProvides(new OtpStateHolder());
    }
}
