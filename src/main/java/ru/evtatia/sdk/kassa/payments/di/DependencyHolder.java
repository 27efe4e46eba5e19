/*
 * Bundles twelve providers handed in by a caller and exposes each one unchanged as a public final
 * field, so code holding one DependencyHolder can reach all of them. The constructor takes
 * Dagger's internal Provider type, ConfirmationModule, PaymentModule and Factory, and widens every
 * one to javax.inject.Provider on assignment. Nothing is wrapped, cached or checked for null.
 */
package ru.evtatia.sdk.kassa.payments.di;

import dagger.internal.Factory;
import javax.inject.Provider;
import ru.evtatia.sdk.kassa.payments.di.module.ConfirmationModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentModule;

public final class DependencyHolder {
    public final Provider configProvider;
    public final Provider httpClientProvider;
    public final Provider apiProvider;
    public final Provider authProvider;
    public final Provider userRepositoryProvider;
    public final Provider paymentProvider;
    public final Provider tokenProvider;
    public final Provider confirmationProvider;
    public final Provider bankListProvider;
    public final Provider sbpProvider;
    public final Provider walletProvider;
    public final Provider contextProvider;

    /**
     * Stores each argument in the field of the same name. A null argument is kept as null and only
     * fails when that field is later used.
     */
    public DependencyHolder(dagger.internal.Provider configProvider, dagger.internal.Provider httpClientProvider, dagger.internal.Provider apiProvider, dagger.internal.Provider authProvider, dagger.internal.Provider userRepositoryProvider, dagger.internal.Provider paymentProvider, dagger.internal.Provider tokenProvider, ConfirmationModule confirmationProvider, dagger.internal.Provider bankListProvider, PaymentModule sbpProvider, dagger.internal.Provider walletProvider, Factory contextProvider) {

        this.configProvider = configProvider;
        this.httpClientProvider = httpClientProvider;
        this.apiProvider = apiProvider;
        this.authProvider = authProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.paymentProvider = paymentProvider;
        this.tokenProvider = tokenProvider;
        this.confirmationProvider = confirmationProvider;
        this.bankListProvider = bankListProvider;
        this.sbpProvider = sbpProvider;
        this.walletProvider = walletProvider;
        this.contextProvider = contextProvider;
    }

}
