/*
 * Factory returning a fresh PaymentOptionListImpl, typed as PaymentOptionList, on each get(). The
 * scope module is dereferenced only so that a null module fails with NullPointerException.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionList;
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListImpl;

public final class PaymentOptionListProvider implements Factory {
    public final PaymentScopeModule module;

    public PaymentOptionListProvider(PaymentScopeModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        this.module.getClass();
        return (PaymentOptionList) Preconditions.checkNotNullFromProvides(new PaymentOptionListImpl());
    }
}
