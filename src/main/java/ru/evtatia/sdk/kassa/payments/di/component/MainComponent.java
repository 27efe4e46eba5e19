/*
 * Builds and holds the SDK's main dependency graph. The constructor keeps the context, the test
 * parameters and the payment module, then initialize turns the passed-in modules into providers
 * stored in public fields. Almost every provider is wrapped in DoubleCheck.provider, so its object
 * is built on the first get() and that same instance is returned afterwards, giving one shared
 * instance per MainComponent. Order inside initialize matters because each provider constructor
 * reads fields assigned earlier, and moving a step above one it depends on passes null.
 * SbpComponent reads several of these fields, such as tmxApiProvider, paymentApiProvider and
 * configProvider, to build its own providers.
 */
package ru.evtatia.sdk.kassa.payments.di.component;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters;
import ru.evtatia.sdk.kassa.payments.config.ConfigProvider;
import ru.evtatia.sdk.kassa.payments.config.ConfigRepositoryProvider;
import ru.evtatia.sdk.kassa.payments.di.module.AuthProvider;
import ru.evtatia.sdk.kassa.payments.di.module.BankListApiProvider;
import ru.evtatia.sdk.kassa.payments.di.module.BankListDataProvider;
import ru.evtatia.sdk.kassa.payments.di.module.CheckoutApiProvider;
import ru.evtatia.sdk.kassa.payments.di.module.CheckoutModule;
import ru.evtatia.sdk.kassa.payments.di.module.ConfigModuleProvider;
import ru.evtatia.sdk.kassa.payments.di.module.ConfirmationDataModule;
import ru.evtatia.sdk.kassa.payments.di.module.ConfirmationRepository;
import ru.evtatia.sdk.kassa.payments.di.module.FailuresApiProvider;
import ru.evtatia.sdk.kassa.payments.di.module.FailuresProvider;
import ru.evtatia.sdk.kassa.payments.di.module.FlagHolder;
import ru.evtatia.sdk.kassa.payments.di.module.HttpClientProvider;
import ru.evtatia.sdk.kassa.payments.di.module.MapperProvider;
import ru.evtatia.sdk.kassa.payments.di.module.NetworkModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentApiProvider;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentFlowModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentMethodProvider;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentModuleHolder;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionListProvider;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionProvider;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentProcessModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentScopeModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentServiceProvider;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentStateProvider;
import ru.evtatia.sdk.kassa.payments.di.module.RepositoryModule;
import ru.evtatia.sdk.kassa.payments.di.module.SberPayApiProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SbpCreatorProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SbpProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SberPayProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SessionProvider;
import ru.evtatia.sdk.kassa.payments.di.module.TmxPaymentProvider;
import ru.evtatia.sdk.kassa.payments.di.module.TmxProvider;
import ru.evtatia.sdk.kassa.payments.di.module.TokenProvider;
import ru.evtatia.sdk.kassa.payments.di.module.TokenizeProvider;
import ru.evtatia.sdk.kassa.payments.di.module.WalletModule;
import ru.evtatia.sdk.kassa.payments.di.module.WalletProvider;
import ru.evtatia.sdk.kassa.payments.di.module.EvtaTiaProvider;

public final class MainComponent {
    /**
     * Kept only by the constructor. initialize does not receive it, so none of the providers built
     * there take it.
     */
    public final PaymentModuleHolder paymentModule;
    public Provider authProvider;
    public Factory contextProvider;
    public ConfirmationRepository confirmationRepository;
    public final Context context;
    public final TestParameters testParameters;
    public Provider sessionProvider;
    /**
     * Wraps the clientApplicationKey string given to the constructor. SberPayApiProvider and
     * BankListApiProvider are built with it.
     */
    public Factory sessionIdProvider;
    public Factory testParametersProvider;
    public Provider paymentMethodProvider;
    public Provider configApiProvider;
    public Provider tokenizeProvider;
    public Provider bankListProvider;
    public Provider bankListApiProvider;
    public Provider paymentProvider;
    public Provider tmxProvider;
    public Provider mapperProvider;
    public Provider sbpCreatorProvider;
    public Provider sberPayProvider;
    public Provider sbpProvider;
    public Provider configProvider;
    public Provider sberPayApiProvider;
    public Provider paymentOptionListProvider;
    /**
     * Holds the PaymentServiceProvider output. SbpComponent passes it to ApiProvider, which casts
     * its value to HttpClient.
     */
    public Provider paymentApiProvider;
    public Provider paymentStateProvider;
    public Provider tmxServiceProvider;
    /**
     * Holds the PaymentApiProvider output, which is a PaymentApi. SbpComponent feeds it to both
     * the SBP and SberPay repository chains and to PaymentApiModule.
     */
    public Provider tmxApiProvider;
    public Provider failuresProvider;
    public Provider failuresMapperProvider;
    /**
     * Holds the HttpClientProvider built from networkModule and the context. The
     * CheckoutApiProvider is kept separately in checkoutApiProvider.
     */
    public Provider checkoutProvider;
    public Provider checkoutApiProvider;
    public Provider evtaTiaProvider;
    public Provider walletProvider;
    public Provider tokenProvider;

    /**
     * Assigns the three directly kept fields before calling initialize, and also passes context
     * and testParameters on so the providers can wrap them. A fully constructed instance therefore
     * has every provider field assigned.
     */
    public MainComponent(
            PaymentModuleHolder paymentModule,
            ConfirmationDataModule confirmationModule,
            PaymentScopeModule paymentScopeModule,
            RepositoryModule repositoryModule,
            PaymentFlowModule paymentFlowModule,
            NetworkModule networkModule,
            ConfigProvider configProvider,
            CheckoutModule checkoutModule,
            FlagHolder flagHolder,
            WalletModule walletModule,
            PaymentProcessModule paymentProcessModule,
            Context context,
            TestParameters testParameters,
            String clientApplicationKey) {
        this.context = context;
        this.testParameters = testParameters;
        this.paymentModule = paymentModule;


        initialize(
                confirmationModule,
                paymentScopeModule,
                repositoryModule,
                paymentFlowModule,
                networkModule,
                configProvider,
                checkoutModule,
                flagHolder,
                walletModule,
                paymentProcessModule,
                context,
                testParameters,
                clientApplicationKey
        );
    }

    /**
     * Only provider objects and one ConfirmationRepository are constructed here, and every
     * dependency behind a DoubleCheck wrapper is created lazily on its first get(). Because the
     * method is public, a further call reassigns every provider field with new wrappers, and
     * objects cached by the previous wrappers are then no longer reached through this component.
     */
    public final void initialize(
            ConfirmationDataModule confirmationModule,
            PaymentScopeModule paymentScopeModule,
            RepositoryModule repositoryModule,
            PaymentFlowModule paymentFlowModule,
            NetworkModule networkModule,
            ConfigProvider configProvider,
            CheckoutModule checkoutModule,
            FlagHolder flagHolder,
            WalletModule walletModule,
            PaymentProcessModule paymentProcessModule,
            Context context,
            TestParameters testParameters,
            String clientApplicationKey) {

        // InstanceFactory.create rejects a null instance, so context must be non-null. The factory
        // hands back this same Context on every get().
        this.contextProvider = InstanceFactory.create(context);
        final WalletProvider localProvider = new WalletProvider(walletModule, contextProvider);
        // The wallet step goes first because tokenProvider, tokenizeProvider, configProvider,
        // sberPayProvider and mapperProvider are all constructed with walletProvider and would
        // otherwise receive null.
        this.walletProvider = DoubleCheck.provider(localProvider);

        final TokenProvider localProvider1 = new TokenProvider(repositoryModule, walletProvider);
        this.tokenProvider = DoubleCheck.provider(localProvider1);

        // The test parameters are wrapped once and shared by the session, config, confirmation,
        // tmx, mapper, failures and API providers below. Like context, they must be non-null.
        this.testParametersProvider = InstanceFactory.create(testParameters);

        final SessionProvider localProvider2 = new SessionProvider(
                networkModule,
                contextProvider,
                testParametersProvider
        );
        this.sessionProvider = DoubleCheck.provider(localProvider2);

        final PaymentStateProvider localProvider3 = new PaymentStateProvider(paymentScopeModule);
        // Because this provider is DoubleCheck-wrapped, any get() through it from
        // PaymentOptionProvider or SbpCreatorProvider returns the same PaymentState object.
        this.paymentStateProvider = DoubleCheck.provider(localProvider3);

        final PaymentOptionProvider localProvider4 = new PaymentOptionProvider(
                paymentScopeModule,
                paymentStateProvider
        );
        this.paymentProvider = DoubleCheck.provider(localProvider4);

        final HttpClientProvider localProvider5 = new HttpClientProvider(networkModule, contextProvider);
        this.checkoutProvider = DoubleCheck.provider(localProvider5);

        final TokenizeProvider localProvider6 = new TokenizeProvider(repositoryModule, walletProvider);
        this.tokenizeProvider = DoubleCheck.provider(localProvider6);

        final ConfigModuleProvider localProvider7 = new ConfigModuleProvider(
                repositoryModule,
                walletProvider,
                testParametersProvider,
                contextProvider
        );
        this.configProvider = DoubleCheck.provider(localProvider7);

        // Unlike its neighbours, this is stored as constructed, without DoubleCheck.provider. It goes directly
        // to AuthProvider, PaymentMethodProvider and TmxPaymentProvider.
        this.confirmationRepository = new ConfirmationRepository(confirmationModule, contextProvider, testParametersProvider);
        final AuthProvider localProvider8 = new AuthProvider(checkoutModule, confirmationRepository);
        this.authProvider = DoubleCheck.provider(localProvider8);

        final SberPayProvider localProvider9 = new SberPayProvider(repositoryModule, walletProvider);
        this.sberPayProvider = DoubleCheck.provider(localProvider9);

        final SbpProvider localProvider10 = new SbpProvider(checkoutModule, contextProvider, sberPayProvider);
        // sbpProvider needs sberPayProvider. bankListProvider and evtaTiaProvider below both need
        // authProvider and sbpProvider.
        this.sbpProvider = DoubleCheck.provider(localProvider10);

        final BankListDataProvider localProvider11 = new BankListDataProvider(checkoutModule, authProvider, sbpProvider);
        // The bank-list and evtaTia providers take identical inputs (checkoutModule, authProvider
        // and sbpProvider), yet they are separate DoubleCheck wrappers, so each caches its own
        // object.
        this.bankListProvider = DoubleCheck.provider(localProvider11);

        final EvtaTiaProvider localProvider12 = new EvtaTiaProvider(checkoutModule, authProvider, sbpProvider);
        this.evtaTiaProvider = DoubleCheck.provider(localProvider12);

        final PaymentMethodProvider localProvider13 = new PaymentMethodProvider(
                flagHolder,
                confirmationRepository,
                bankListProvider,
                evtaTiaProvider
        );
        // paymentMethodProvider is needed by the tmx, SberPay API and bank-list API steps further
        // down, so it has to be assigned before them.
        this.paymentMethodProvider = DoubleCheck.provider(localProvider13);

        final TmxPaymentProvider localProvider14 = new TmxPaymentProvider(
                paymentProcessModule,
                paymentMethodProvider,
                confirmationRepository,
                testParametersProvider
        );
        this.tmxProvider = DoubleCheck.provider(localProvider14);

        final MapperProvider localProvider15 = new MapperProvider(
                repositoryModule,
                testParametersProvider,
                walletProvider
        );
        this.mapperProvider = DoubleCheck.provider(localProvider15);

        final FailuresProvider localProvider16 = new FailuresProvider(
                paymentFlowModule,
                contextProvider,
                testParametersProvider
        );
        this.failuresProvider = DoubleCheck.provider(localProvider16);

        final FailuresApiProvider localProvider17 = new FailuresApiProvider(networkModule);
        // Caches one FailuresMapperImpl for the component. ConfigRepositoryProvider,
        // PaymentApiProvider here and ApiProvider in SbpComponent all draw from it.
        this.failuresMapperProvider = DoubleCheck.provider(localProvider17);

        final ConfigRepositoryProvider localProvider18 = new ConfigRepositoryProvider(
                configProvider,
                contextProvider,
                mapperProvider,
                testParametersProvider,
                failuresProvider,
                failuresMapperProvider
        );
        // The config repository step depends on six earlier fields, including mapperProvider,
        // failuresProvider and failuresMapperProvider, so it sits after all of them. Its result is
        // stored as configApiProvider and feeds PaymentServiceProvider.
        this.configApiProvider = DoubleCheck.provider(localProvider18);

        final PaymentServiceProvider localProvider19 = new PaymentServiceProvider(
                paymentFlowModule,
                testParametersProvider,
                configApiProvider
        );
        // The PaymentServiceProvider is stored in paymentApiProvider and passed as the first
        // source to PaymentApiProvider below.
        this.paymentApiProvider = DoubleCheck.provider(localProvider19);

        // Created this late because only the SberPay API and bank-list API providers take it.
        // clientApplicationKey must be non-null for InstanceFactory.create.
        this.sessionIdProvider = InstanceFactory.create(clientApplicationKey);

        final SberPayApiProvider localProvider20 = new SberPayApiProvider(
                paymentFlowModule,
                contextProvider,
                testParametersProvider,
                sessionIdProvider,
                paymentMethodProvider
        );
        this.sberPayApiProvider = DoubleCheck.provider(localProvider20);

        // PaymentApiProvider.get casts the values of its three sources, in order, to HttpClient,
        // OkHttpClient and FailuresMapper, so paymentApiProvider and sberPayApiProvider must yield
        // those types or get() throws ClassCastException. Its PaymentApi result is cached in
        // tmxApiProvider.
        final PaymentApiProvider localProvider21 = new PaymentApiProvider(
                networkModule,
                paymentApiProvider,
                sberPayApiProvider,
                failuresMapperProvider
        );
        this.tmxApiProvider = DoubleCheck.provider(localProvider21);

        final SbpCreatorProvider localProvider22 = new SbpCreatorProvider(paymentScopeModule, paymentStateProvider);
        this.sbpCreatorProvider = DoubleCheck.provider(localProvider22);

        final PaymentOptionListProvider localProvider23 = new PaymentOptionListProvider(paymentScopeModule);
        // Each PaymentOptionListProvider get() makes a new PaymentOptionListImpl, but the wrapper
        // keeps the first one, so the component holds a single list object.
        this.paymentOptionListProvider = DoubleCheck.provider(localProvider23);

        final TmxProvider localProvider24 = new TmxProvider(networkModule);
        // tmxServiceProvider caches one Tmx object. It depends only on networkModule, so its place
        // in this sequence is not constrained.
        this.tmxServiceProvider = DoubleCheck.provider(localProvider24);

        final CheckoutApiProvider localProvider25 = new CheckoutApiProvider(networkModule, contextProvider);
        this.checkoutApiProvider = DoubleCheck.provider(localProvider25);

        final BankListApiProvider localProvider26 = new BankListApiProvider(
                paymentFlowModule,
                contextProvider,
                testParametersProvider,
                sessionIdProvider,
                paymentMethodProvider
        );
        // The bank-list API provider takes the same five inputs as the SberPay API provider, but
        // it is a separate cached instance.
        this.bankListApiProvider = DoubleCheck.provider(localProvider26);
    }
}
