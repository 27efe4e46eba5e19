/*
 * Immutable holder of one boolean, passed to PaymentMethodProvider by MainComponent.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

public final class FlagHolder {
    public final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
