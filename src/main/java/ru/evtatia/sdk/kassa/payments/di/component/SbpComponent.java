/*
 * Builds the SBP and SberPay confirmation providers, the SBP API and the bank-list provider on top
 * of an initialized MainComponent. It reads that component's tmxApiProvider, paymentApiProvider,
 * sberPayApiProvider, failuresMapperProvider and configProvider fields. The intermediate
 * repositories and APIs are lazy DoubleCheck singletons local to initDependencies. The
 * confirmation and bank-list objects are created immediately and exposed through InstanceFactory,
 * so every get() returns that one instance.
 */
package ru.evtatia.sdk.kassa.payments.di.component;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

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

public final class SbpComponent {

    public final MainComponent mainComponent;
    /**
     * The cached SBP API, which is also passed to the bank-list repository provider.
     */
    public Provider sbpApiProvider;
    public Factory sberPayConfirmationProvider;
    public Factory sbpConfirmationProvider;
    public Factory sbpBankListProvider;

    /**
     * mainComponent must already have run initialize, which its constructor does. Its fields are
     * read once here, so later reassignment in MainComponent does not reach these providers.
     */
    public SbpComponent(MainComponent mainComponent, ApiModule apiModule, SbpConfirmationModule sbpConfirmationModule) {
        this.mainComponent = mainComponent;

        initDependencies(apiModule, sbpConfirmationModule);
    }

    public final void initDependencies(
            ApiModule apiModule,
            SbpConfirmationModule sbpConfirmationModule
    ) {
        final Provider tmxApiProvider = mainComponent.tmxApiProvider;
        final SbpRepositoryProvider localSbpRepositoryProvider = new SbpRepositoryProvider(
                sbpConfirmationModule,
                tmxApiProvider
        );
        // MainComponent's tmxApiProvider, which holds the PaymentApi, is the base of the SBP
        // chain: repository, then local provider, then SbpConfirmationRepository.
        final Provider sbpRepositoryProvider = DoubleCheck.provider(localSbpRepositoryProvider);
        final SbpLocalProvider localSbpProvider = new SbpLocalProvider(
                sbpConfirmationModule,
                sbpRepositoryProvider
        );

        final Provider sbpLocalProvider = DoubleCheck.provider(localSbpProvider);
        final SbpConfirmationRepository localSbpConfirmationRepository = new SbpConfirmationRepository(sbpLocalProvider);
        // The SbpConfirmationProvider is constructed eagerly here, while its underlying repository
        // stays lazy behind DoubleCheck until first used.
        sbpConfirmationProvider = InstanceFactory.create(new SbpConfirmationProvider(localSbpConfirmationRepository));

        // Reads the same tmxApiProvider field again for the SberPay chain. That chain builds the
        // local provider first and the repository second, the reverse of the SBP order.
        final Provider localTmxApiProvider = this.mainComponent.tmxApiProvider;
        final SberPayLocalProvider localSberPayLocalProvider = new SberPayLocalProvider(
                sbpConfirmationModule,
                localTmxApiProvider
        );
        final Provider sberPayLocalProvider = DoubleCheck.provider(localSberPayLocalProvider);
        final SberPayRepositoryProvider localSberPayRepositoryProvider = new SberPayRepositoryProvider(
                sbpConfirmationModule,
                sberPayLocalProvider
        );
        final Provider sberPayRepositoryProvider = DoubleCheck.provider(localSberPayRepositoryProvider);

        final SberPayConfirmationRepository sberPayConfirmationRepository = new SberPayConfirmationRepository(
                sberPayRepositoryProvider
        );
        sberPayConfirmationProvider = InstanceFactory.create(new SberPayConfirmationProvider(sberPayConfirmationRepository));

        final Provider localPaymentApiProvider = this.mainComponent.paymentApiProvider;
        final Provider localSberPayApiProvider = this.mainComponent.sberPayApiProvider;
        final Provider localFailuresMapperProvider = this.mainComponent.failuresMapperProvider;
        // ApiProvider.get casts these three, in order, to HttpClient, OkHttpClient and
        // FailuresMapper, and returns a ConfigApi from ApiModule.provideApiService.
        final ApiProvider localProvider = new ApiProvider(
                apiModule,
                localPaymentApiProvider,
                localSberPayApiProvider,
                localFailuresMapperProvider
        );
        final Provider apiProvider = DoubleCheck.provider(localProvider);


        final Provider localTmxServiceProvider = this.mainComponent.tmxApiProvider;
        // PaymentApiModule combines that ConfigApi provider with MainComponent's tmxApiProvider.
        final PaymentApiModule localPaymentApiProvider2 = new PaymentApiModule(
                apiModule,
                apiProvider,
                localTmxServiceProvider
        );
        final Provider paymentApiProvider = DoubleCheck.provider(localPaymentApiProvider2);

        final SbpApiProvider localSbpApiProvider = new SbpApiProvider(
                apiModule,
                paymentApiProvider
        );
        // Assigned to the field before the bank-list step, which reads sbpApiProvider while
        // building its repository provider.
        sbpApiProvider = DoubleCheck.provider(localSbpApiProvider);

        final Provider localConfigProvider = mainComponent.configProvider;
        final BankListRepositoryProvider localBankListProvider = new BankListRepositoryProvider(
                localConfigProvider,
                sbpApiProvider
        );
        // BankListRepositoryProvider pairs MainComponent's configProvider with the SBP API. The
        // BankListProvider wrapping it is built now and served unchanged by InstanceFactory.
        sbpBankListProvider = InstanceFactory.create(new BankListProvider(localBankListProvider));
    }

}
