/*
 * Factory that makes a new PaymentState per get(). MainComponent's DoubleCheck wrapper turns that
 * into one state shared by the payment option and SBP creator providers.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.evtatia.sdk.kassa.payments.payment.PaymentState;

public final class PaymentStateProvider implements Factory {
    public final PaymentScopeModule module;

    public PaymentStateProvider(PaymentScopeModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        this.module.getClass();
        return Preconditions.checkNotNullFromProvides(new PaymentState());
    }
}
