package ru.evtatia.sdk.kassa.payments.di;

import ru.evtatia.sdk.kassa.payments.di.module.ConfirmationModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentModule;

/**
 * Holds twelve providers passed in at construction. Every field is final and public, so each is
 * set exactly once here and callers read it directly.
 */
public final class DependencyHolder {
    public final Ta.a_2 configProvider;
    public final Ta.a_2 httpClientProvider;
    public final Ta.a_2 apiProvider;
    public final Ta.a_2 authProvider;
    public final Ta.a_2 userRepositoryProvider;
    public final Ta.a_2 paymentProvider;
    public final Ta.a_2 tokenProvider;
    public final Ta.a_2 confirmationProvider;
    public final Ta.a_2 bankListProvider;
    public final Ta.a_2 sbpProvider;
    public final Ta.a_2 walletProvider;
    public final Ta.a_2 contextProvider;

    /**
     * Arguments are stored as given, with no null checks. Parameter order matches field order, so
     * keep the two lists aligned when adding a provider.
     */
    public DependencyHolder(la.j_2 configProvider, la.j_2 httpClientProvider, la.j_2 apiProvider, la.j_2 authProvider, la.j_2 userRepositoryProvider, la.j_2 paymentProvider, la.j_2 tokenProvider, ConfirmationModule confirmationProvider, la.j_2 bankListProvider, PaymentModule sbpProvider, la.j_2 walletProvider, la.d_2 contextProvider) {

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
