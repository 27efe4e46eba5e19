package ru.evtatia.sdk.kassa.payments.di.component;

import la.d_2;
import la.e_2;
import la.j_2;

import ru.evtatia.sdk.kassa.payments.confirmation.sberpay.SberPayConfirmationProvider;
import ru.evtatia.sdk.kassa.payments.confirmation.sberpay.SberPayConfirmationRepository;
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationProvider;
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationRepository;
import ru.evtatia.sdk.kassa.payments.di.module.SbpApiProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SbpConfirmationModule;
import ru.evtatia.sdk.kassa.payments.di.module.ApiModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentApiModule;
import ru.evtatia.sdk.kassa.payments.di.module.ApiProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SberPayLocalProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SberPayRepositoryProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SbpLocalProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SbpRepositoryProvider;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.BankListProvider;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.BankListRepositoryProvider;

/**
 * Builds the SBP and SberPay confirmation providers and the SBP bank-list provider on top of a
 * MainComponent. That component must already be initialized, because its provider fields are read
 * here.
 */
public final class SbpComponent {

    public final MainComponent mainComponent;
    public j_2 sbpApiProvider;
    public d_2 sberPayConfirmationProvider;
    public d_2 sbpConfirmationProvider;
    public d_2 sbpBankListProvider;

    /**
     * mainComponent is assigned before initDependencies runs because initDependencies reads its
     * fields. Reversing these two lines would dereference a null reference.
     */
    public SbpComponent(MainComponent mainComponent, ApiModule apiModule, SbpConfirmationModule sbpConfirmationModule) {
        this.mainComponent = mainComponent;

        initDependencies(apiModule, sbpConfirmationModule);
    }

    public final void initDependencies(
            ApiModule apiModule,
            SbpConfirmationModule sbpConfirmationModule
    ) {
        // Each step uses the provider built just above it, so the steps cannot be reordered. A
        // local or field read before it is assigned would be null.
        final j_2 tmxApiProvider = mainComponent.tmxApiProvider;
        final SbpRepositoryProvider localSbpRepositoryProvider = new SbpRepositoryProvider(
                sbpConfirmationModule,
                tmxApiProvider
        );
        final j_2 sbpRepositoryProvider = la.c_2.b(localSbpRepositoryProvider);
        final SbpLocalProvider localSbpProvider = new SbpLocalProvider(
                sbpConfirmationModule,
                sbpRepositoryProvider
        );

        final j_2 sbpLocalProvider = la.c_2.b(localSbpProvider);
        final SbpConfirmationRepository localSbpConfirmationRepository = new SbpConfirmationRepository(sbpLocalProvider);
        sbpConfirmationProvider = e_2.a(new SbpConfirmationProvider(localSbpConfirmationRepository));

        // This reads the same mainComponent.tmxApiProvider field as the first step. Both SBP and
        // SberPay repositories therefore start from one provider.
        final j_2 localTmxApiProvider = this.mainComponent.tmxApiProvider;
        final SberPayLocalProvider localSberPayLocalProvider = new SberPayLocalProvider(
                sbpConfirmationModule,
                localTmxApiProvider
        );
        final j_2 sberPayLocalProvider = la.c_2.b(localSberPayLocalProvider);
        final SberPayRepositoryProvider localSberPayRepositoryProvider = new SberPayRepositoryProvider(
                sbpConfirmationModule,
                sberPayLocalProvider
        );
        final j_2 sberPayRepositoryProvider = la.c_2.b(localSberPayRepositoryProvider);

        final SberPayConfirmationRepository sberPayConfirmationRepository = new SberPayConfirmationRepository(
                sberPayRepositoryProvider
        );
        sberPayConfirmationProvider = e_2.a(new SberPayConfirmationProvider(sberPayConfirmationRepository));

        final j_2 localPaymentApiProvider = this.mainComponent.paymentApiProvider;
        final j_2 localSberPayApiProvider = this.mainComponent.sberPayApiProvider;
        final j_2 localFailuresMapperProvider = this.mainComponent.failuresMapperProvider;
        final ApiProvider localProvider = new ApiProvider(
                apiModule,
                localPaymentApiProvider,
                localSberPayApiProvider,
                localFailuresMapperProvider
        );
        // apiProvider must exist before PaymentApiModule, which takes it. paymentApiProvider must
        // in turn exist before SbpApiProvider.
        final j_2 apiProvider = la.c_2.b(localProvider);


        final j_2 localTmxServiceProvider = this.mainComponent.tmxApiProvider;
        final PaymentApiModule localPaymentApiProvider2 = new PaymentApiModule(
                apiModule,
                apiProvider,
                localTmxServiceProvider
        );
        final j_2 paymentApiProvider = la.c_2.b(localPaymentApiProvider2);

        final SbpApiProvider localSbpApiProvider = new SbpApiProvider(
                apiModule,
                paymentApiProvider
        );
        // sbpApiProvider is a field, and BankListRepositoryProvider below receives it only after
        // this assignment.
        sbpApiProvider = la.c_2.b(localSbpApiProvider);

        final j_2 localConfigProvider = mainComponent.configProvider;
        final BankListRepositoryProvider localBankListProvider = new BankListRepositoryProvider(
                localConfigProvider,
                sbpApiProvider
        );
        sbpBankListProvider = e_2.a(new BankListProvider(localBankListProvider));
    }

}
