/*
 * Empty module passed to the auth, SBP, bank-list and evtaTia providers.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

public final class CheckoutModule {
}
