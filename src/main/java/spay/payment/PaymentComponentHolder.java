/*
 * Wires the payment object graph in one pass. The constructor stores four dependencies and then
 * calls initComponents, which creates providers, repositories, flows and screen states in
 * dependency order and assigns them to public fields. Most of these share members of
 * appDependencies, the session provider (aliased provide4) and the wallet provider. The last step
 * registers 28 of the built objects in a class-keyed map and wraps it in deferredProvider, so
 * every value put there must already be assigned. initComponents reads appDependencies, so it
 * relies on the constructor setting that field first.
 */
package spay.payment;

import androidx.annotation.NonNull;

import deps.ClientProvider;
import di.MapProviderBuilder;
import di.Providers;

/**
 * Содержит зависимости SDK и карту провайдеров по классам.
 */
public final class PaymentComponentHolder implements ComponentHolder {

    /**
     * Source of shared services (analytics, repository, dispatcher, feature, navigation, context
     * providers and more) that initComponents reads throughout; it must be set before
     * initComponents runs.
     */
    @NonNull
    public final SdkComponent appDependencies;
    /**
     * Kept as a field; the same object is also passed into SdkComponentProvider during
     * initComponents.
     */
    @NonNull
    public final ConfigProvider configProvider;
    @NonNull
    public final NetworkModule networkModule;
    /**
     * The same object that initComponents hands to ResourceFactory, BankSource, EventHolder and
     * ResultMapper.
     */
    @NonNull
    public final DependencyCache dependencyCache;

    /**
     * Each field from here down is assigned inside initComponents, which the constructor calls.
     * During that call, a field read before its own assignment line is still null, so the
     * statement order matters.
     */
    public ResourceFactory resourceFactory;
    public ClientProvider merchantProvider;
    public ClientProvider cardProvider;
    public ClientProvider tokenProvider;
    public PaymentCore paymentCore;
    public BankSource bankSource;
    /**
     * Built first from sdkConfig alone; later code passes it around under the local alias
     * provide4.
     */
    public ClientProvider sessionProvider;
    /**
     * Built from the session provider and passed to many of the components created after it.
     */
    public ClientProvider walletProvider;
    public ClientProvider paymentOptionsProvider;
    /**
     * Assigned last, because it wraps the finished class-keyed map.
     */
    public ClientProvider deferredProvider;
    public PaymentScreenState paymentScreenState;
    public FamilyMember paymentFlowState;
    public PaymentResultState paymentResultState;
    public CheckoutStateHolder checkoutState;
    public BnplDelegate bnplDelegate;
    public ReducerProvider loyaltyDelegate;
    public ExtraFlow extraFlow;
    public WalletDelegate walletDelegate;
    public WalletCardDelegate walletCardDelegate;
    public TokenFlow tokenFlow;
    public OrderRepository orderRepository;
    public OrderFlow orderFlow;
    public SessionHolder sessionHolder;
    public LinkResultProvider linkResultProvider;
    public PaymentGraphProvider paymentGraphProvider;
    public ReducerHolder reducerHolder;
    public StatusFlow statusFlow;
    public CacheFlow cacheFlow;
    public CacheHolder cacheHolder;
    public ResultFlow resultFlow;
    public PaymentGate paymentGate;
    public FeatureHolder featureHolder;
    public StatusScreenFactory statusScreenFactory;
    public PaymentCompleteState paymentCompleteState;
    public CardFlow cardFlow;
    public NotificationFlow notificationFlow;
    public ClientProvider bonusesProvider;
    public BnplFlow bnplFlow;
    public MetricHolder metricHolder;
    public ScreenHolder screenHolder;
    public WalletFlow walletFlow;
    public DetailFlow detailFlow;
    public HistoryFlow historyFlow;
    public StatusHolder statusHolder;
    public ErrorHandler errorHandler;
    public SdkStateFactory sdkStateFactory;
    public CheckoutFlow moneyFlow;
    public ResultHolder resultHolder;
    public SdkPaymentFactory sdkPaymentFactory;
    public DetailHolder detailHolder;
    public ProcessHolder processHolder;
    public TimelineState timelineState;
    public PaymentSheetState paymentSheetState;
    public ProgressState progressState;
    public UserFlow userFlow;
    public DataFlow dataFlow;

    /**
     * sdkConfig, networkClient, storeSource, holderModule, emptyMarker, sdkConfigProvider and
     * eventSource are not kept as fields here; they reach the graph only through the
     * initComponents call.
     */
    public PaymentComponentHolder(@NonNull SdkComponent appDependencies,
                                  @NonNull ConfigProvider configProvider,
                                  @NonNull SdkConfig sdkConfig,
                                  @NonNull NetworkModule networkModule,
                                  @NonNull DependencyCache dependencyCache,
                                  @NonNull NetworkClient networkClient,
                                  @NonNull StoreSource storeSource,
                                  @NonNull HolderModule holderModule,
                                  @NonNull EmptyMarker emptyMarker,
                                  @NonNull SdkConfigProvider sdkConfigProvider,
                                  @NonNull EventSource eventSource
    ) {
        // appDependencies must be assigned before the call below, because initComponents
        // dereferences it as early as building resourceFactory.
        this.appDependencies = appDependencies;
        this.dependencyCache = dependencyCache;
        this.configProvider = configProvider;
        this.networkModule = networkModule;

        // Receives the same configProvider and dependencyCache just stored, so the fields and the
        // parameters inside initComponents refer to the same objects.
        initComponents(configProvider, sdkConfig, dependencyCache, networkClient, storeSource,
                holderModule, emptyMarker, sdkConfigProvider, eventSource
        );
    }

    /**
     * Builds the graph strictly top to bottom, creating each object before anything that takes it.
     * Moving a statement above the one that creates its inputs would pass null for a field or fail
     * to compile for a local.
     */
    public final void initComponents(@NonNull ConfigProvider configProvider,
                                     @NonNull SdkConfig sdkConfig,
                                     @NonNull DependencyCache dependencyCache,
                                     @NonNull NetworkClient networkClient,
                                     @NonNull StoreSource storeSource,
                                     @NonNull HolderModule holderModule,
                                     @NonNull EmptyMarker emptyMarker,
                                     @NonNull SdkConfigProvider sdkConfigProvider,
                                     @NonNull EventSource eventSource
    ) {
        // Created first because walletProvider and, through provide4, many later components depend
        // on it.
        sessionProvider = Providers.provide(new ContextualProvider(sdkConfig));

        // Needs appDependencies.contextProvider. It must come before ZoomUtils, paymentScreenState
        // and paymentGraphProvider, which all take it.
        resourceFactory = new ResourceFactory(dependencyCache, appDependencies.contextProvider);
        // The local provide is only consumed when merchantProvider is built two statements later.
        ClientProvider provide = Providers.provide(
                new ZoomUtils(sdkConfigProvider, resourceFactory, appDependencies.clientFactory)
        );
        ClientProvider provide1 = appDependencies.merchantSource;
        // merchantProvider combines sdkConfigProvider, the ZoomUtils provider and
        // appDependencies.merchantSource. The card and token providers, both order objects and
        // several states and flows depend on it.
        merchantProvider = Providers.provide(new ConfigServiceProvider(sdkConfigProvider, provide, provide1));

        ClientProvider provide2 = Providers.provide(new HolderProvider(holderModule, merchantProvider));
        // cardProvider and the local provide2 are the same object; tokenProvider is built on top
        // of it together with storeSource and the storage and dispatcher providers.
        cardProvider = provide2;
        tokenProvider = Providers.provide(new MappingProvider(storeSource, provide2,
                appDependencies.storageProvider, appDependencies.dispatcherProvider));

        // bankSource is shared by AmountProvider on the next statement and by paymentGate near the
        // end.
        bankSource = new BankSource(dependencyCache);
        // provide3 exists only to feed PaymentCore. That core is then reused, also through the
        // aliases paymentCore1 and paymentCore3, by many repositories and flows.
        ClientProvider provide3 = Providers.provide(
                new AmountProvider(sdkConfig, appDependencies.contextProvider, tokenProvider, bankSource)
        );
        paymentCore = new PaymentCore(
                sdkConfig,
                provide3,
                appDependencies.repositoryProvider,
                appDependencies.dispatcherProvider,
                appDependencies.analytics,
                appDependencies.logger
        );

        // Takes sessionProvider directly, so sessionProvider must already be set when this runs.
        walletProvider = Providers.provide(
                new ProcessProvider(sdkConfig, sessionProvider, appDependencies.repositoryProvider,
                        appDependencies.analytics)
        );

        // orderFlow and orderRepository receive identical arguments but are separate instances,
        // and both are passed to paymentScreenState.
        orderFlow = new OrderFlow(
                sdkConfig,
                paymentCore,
                appDependencies.clientFactory,
                walletProvider,
                appDependencies.repositoryProvider,
                appDependencies.dispatcherProvider,
                merchantProvider
        );

        orderRepository = new OrderRepository(
                sdkConfig,
                paymentCore,
                appDependencies.clientFactory,
                walletProvider,
                appDependencies.repositoryProvider,
                appDependencies.dispatcherProvider,
                merchantProvider
        );

        // One CardListProvider instance is shared by userFlow and resultFlow.
        CardListProvider cardListProvider = new CardListProvider(sdkConfig);
        userFlow = new UserFlow(sdkConfig, paymentCore, walletProvider, cardListProvider);
        dataFlow = new DataFlow(sdkConfig, paymentCore, walletProvider);

        sessionHolder = new SessionHolder(sdkConfig, paymentCore, walletProvider,
                appDependencies.dispatcherProvider
        );

        // provide4 refers to the same object as sessionProvider; every later constructor receives
        // this alias rather than the field.
        ClientProvider provide4 = sessionProvider;
        resultFlow = new ResultFlow(sdkConfig,
                paymentCore,
                walletProvider,
                appDependencies.repositoryProvider,
                provide4,
                appDependencies.dispatcherProvider,
                cardListProvider
        );

        statusFlow = new StatusFlow(sdkConfig,
                appDependencies.paymentsApi,
                provide4,
                walletProvider,
                appDependencies.analytics
        );
        // cacheHolder is built from appDependencies.paymentsApi and is later used by both
        // paymentScreenState and paymentGraphProvider.
        cacheHolder = new CacheHolder(sdkConfig, appDependencies.paymentsApi, appDependencies.repositoryProvider);
        cacheFlow = new CacheFlow(sdkConfig, appDependencies.repositoryProvider);

        // historyFlow, historyRepo, detailFlow, cardResultProvider and sessionSource all feed
        // reducerHolder. historyFlow and detailFlow are reused later by WalletGate.
        historyFlow = new HistoryFlow(sdkConfig, paymentCore, appDependencies.repositoryProvider);
        HistoryRepo historyRepo = new HistoryRepo(sdkConfig, paymentCore, appDependencies.repositoryProvider);
        detailFlow = new DetailFlow(sdkConfig, paymentCore, appDependencies.repositoryProvider);
        CardResultProvider cardResultProvider = new CardResultProvider(paymentCore,
                appDependencies.repositoryProvider);
        SessionSource sessionSource = new SessionSource(paymentCore, walletProvider,
                appDependencies.dispatcherProvider);
        // statusHolder must exist before reducerHolder, checkoutState, featureHolder,
        // statusScreenFactory and cardFlow, which all take it.
        statusHolder = new StatusHolder(
                sdkConfig,
                appDependencies.dispatcherProvider,
                appDependencies.repositoryProvider,
                provide4,
                appDependencies.settingsProvider
        );

        reducerHolder = new ReducerHolder(
                historyFlow,
                historyRepo,
                detailFlow,
                cardResultProvider,
                sessionSource,
                appDependencies.repositoryProvider,
                provide4,
                statusHolder
        );

        // paymentCore1 here and paymentCore3 later are local aliases of the paymentCore field, not
        // new cores.
        PaymentCore paymentCore1 = paymentCore;
        // bonusesProvider is the only object built from the networkClient parameter; it is later
        // handed to paymentScreenState and ComplexStateFactory.
        bonusesProvider = Providers.provide(new SPaySdkReducerProvider(networkClient, walletProvider));
        // walletDelegate reads appDependencies.navigationProvider directly, the same object later
        // aliased as provide7.
        walletDelegate = new WalletDelegate(
                sdkConfig, paymentCore1, walletProvider, appDependencies.featuresProvider,
                appDependencies.navigationProvider
        );

        walletCardDelegate = new WalletCardDelegate(sdkConfig, paymentCore1, walletProvider);
        bnplDelegate = new BnplDelegate(paymentCore1);

        loyaltyDelegate = new ReducerProvider(sdkConfig, walletProvider);
        // The event provider built from eventSource is stored as paymentOptionsProvider and also
        // passed, as provide5, to paymentScreenState; SdkComponentProvider later reads the field.
        ClientProvider provide5 = Providers.provide(new EventProvider(eventSource, appDependencies.contextProvider));
        paymentOptionsProvider = provide5;

        // paymentScreenState takes 28 arguments, more than any other object here, so every input
        // listed must be created above this statement. It is registered in the map under
        // ExceptionHost.
        paymentScreenState = new PaymentScreenState(provide4,
                appDependencies.repositoryProvider,
                orderFlow,
                orderRepository,
                userFlow,
                dataFlow,
                sessionHolder,
                resultFlow,
                statusFlow,
                cacheHolder,
                cacheFlow,
                reducerHolder,
                appDependencies.dispatcherProvider,
                bonusesProvider,
                walletProvider,
                walletDelegate,
                walletCardDelegate,
                appDependencies.featuresProvider,
                bnplDelegate,
                merchantProvider,
                resourceFactory,
                appDependencies.analytics,
                cardProvider,
                tokenProvider,
                loyaltyDelegate,
                appDependencies.settingsProvider,
                provide5,
                appDependencies.themeProvider
        );

        // Registered in the map under ContextHolder.
        paymentFlowState = new FamilyMember(appDependencies.analytics,
                appDependencies.repositoryProvider,
                walletProvider,
                provide4
        );

        // один источник результата используется обоими экранами результата
        ResultSource resultSource = new ResultSource(tokenProvider, appDependencies.repositoryProvider);

        // Takes the same resultSource as paymentCompleteState; it is registered under
        // ErrorStateHolder.
        paymentResultState = new PaymentResultState(appDependencies.analytics,
                appDependencies.repositoryProvider,
                provide4,
                walletProvider,
                appDependencies.dispatcherProvider,
                resultSource
        );

        // Like paymentResultState but also given featuresProvider; it is registered under
        // ScreenController.
        paymentCompleteState = new PaymentCompleteState(appDependencies.analytics,
                appDependencies.repositoryProvider,
                provide4,
                walletProvider,
                appDependencies.dispatcherProvider,
                appDependencies.featuresProvider,
                resultSource
        );

        // provide6 is the only use of the emptyMarker parameter; it is shared by checkoutState and
        // WalletGate.
        ClientProvider provide6 = Providers.provide(
                new ResultProvider(emptyMarker, provide4, appDependencies.dispatcherProvider)
        );

        // checkoutState needs both statusHolder and provide6, so it is built after both; it is
        // registered under CardListViewModel.
        checkoutState = new CheckoutStateHolder(appDependencies.analytics,
                appDependencies.repositoryProvider,
                appDependencies.dispatcherProvider,
                provide4,
                walletProvider,
                appDependencies.featuresProvider,
                statusHolder,
                merchantProvider,
                provide6
        );

        paymentSheetState = new PaymentSheetState(appDependencies.analytics,
                appDependencies.repositoryProvider,
                provide4,
                walletProvider,
                appDependencies.dispatcherProvider
        );

        timelineState = new TimelineState(appDependencies.analytics,
                appDependencies.repositoryProvider,
                provide4,
                walletProvider
        );

        progressState = new ProgressState(appDependencies.analytics,
                appDependencies.repositoryProvider,
                walletProvider,
                provide4
        );

        sdkStateFactory = new SdkStateFactory(appDependencies.analytics,
                appDependencies.repositoryProvider,
                walletProvider,
                provide4
        );

        errorHandler = new ErrorHandler(appDependencies.analytics,
                appDependencies.repositoryProvider,
                walletProvider,
                merchantProvider
        );

        resultHolder = new ResultHolder(appDependencies.analytics,
                appDependencies.repositoryProvider,
                provide4,
                walletProvider,
                appDependencies.dispatcherProvider
        );

        // A new EventHolder is created inline from dependencyCache and contextProvider and is not
        // kept in a field.
        walletFlow = new WalletFlow(appDependencies.analytics,
                appDependencies.repositoryProvider,
                walletProvider,
                provide4,
                new EventHolder(dependencyCache, appDependencies.contextProvider)
        );

        // A new TimelineHolder is created inline from the repository provider and is used only by
        // extraFlow.
        extraFlow = new ExtraFlow(appDependencies.analytics,
                appDependencies.repositoryProvider,
                new TimelineHolder(appDependencies.repositoryProvider),
                walletProvider
        );

        // provide7 is appDependencies.navigationProvider; it is shared by SdkComponentProvider and
        // bnplFlow.
        ClientProvider provide7 = appDependencies.navigationProvider;
        // One SdkComponentProvider is shared by paymentGraphProvider, sdkPaymentFactory,
        // moneyFlow, tokenFlow, processHolder, detailHolder, featureHolder and
        // statusScreenFactory, so it must be built before all of them.
        SdkComponentProvider sdkComponentProvider = new SdkComponentProvider(configProvider,
                appDependencies.repositoryProvider,
                provide4,
                appDependencies.dispatcherProvider,
                appDependencies.featuresProvider,
                provide7,
                paymentOptionsProvider
        );

        PaymentCore paymentCore3 = paymentCore;
        // WalletGate is local and reaches the rest of the graph only through paymentGraphProvider.
        // It reuses historyFlow and detailFlow from reducerHolder's inputs and wraps the core in a
        // new CardRepositoryProvider2.
        WalletGate walletGate = new WalletGate(historyFlow,
                detailFlow,
                walletProvider,
                appDependencies.repositoryProvider,
                new CardRepositoryProvider2(paymentCore3),
                appDependencies.dispatcherProvider,
                provide6,
                provide4
        );

        // Shared by paymentGraphProvider and paymentGate.
        PaymentRepoProvider paymentRepoProvider = new PaymentRepoProvider(paymentCore3, walletProvider);

        // ComplexStateFactory, PaymentOrder and ResultMapper are created inline here.
        // ComplexStateFactory is the only place appDependencies.bonusesConfig is used.
        paymentGraphProvider = new PaymentGraphProvider(provide4,
                appDependencies.repositoryProvider,
                walletProvider,
                appDependencies.analytics,
                sdkComponentProvider,
                appDependencies.featuresProvider,
                walletGate,
                new ComplexStateFactory(appDependencies.repositoryProvider,
                        appDependencies.analytics,
                        bonusesProvider,
                        appDependencies.featuresProvider,
                        walletProvider,
                        merchantProvider,
                        appDependencies.bonusesConfig
                ),
                new PaymentOrder(appDependencies.featuresProvider, appDependencies.analytics),
                paymentRepoProvider,
                resourceFactory,
                new ResultMapper(dependencyCache, appDependencies.contextProvider),
                cacheHolder,
                appDependencies.dispatcherProvider,
                appDependencies.settingsProvider,
                merchantProvider
        );

        // paymentGate builds its own CardRepositoryProvider from the core and wallet provider,
        // separate from WalletGate's CardRepositoryProvider2, and also takes bankSource.
        paymentGate = new PaymentGate(appDependencies.analytics,
                appDependencies.repositoryProvider,
                walletProvider,
                provide4,
                new CardRepositoryProvider(paymentCore3, walletProvider),
                paymentRepoProvider,
                bankSource
        );

        // bnplRepo is local and used only by bnplFlow.
        BnplRepo bnplRepo = new BnplRepo(paymentCore3, provide4, walletProvider,
                appDependencies.repositoryProvider);

        bnplFlow = new BnplFlow(appDependencies.analytics,
                appDependencies.repositoryProvider,
                walletProvider,
                provide4,
                appDependencies.featuresProvider,
                bnplRepo,
                provide7,
                merchantProvider
        );

        screenHolder = new ScreenHolder(appDependencies.analytics,
                appDependencies.repositoryProvider,
                walletProvider,
                provide4
        );

        sdkPaymentFactory = new SdkPaymentFactory(appDependencies.analytics,
                appDependencies.repositoryProvider,
                sdkComponentProvider,
                walletProvider,
                provide4
        );

        moneyFlow = new CheckoutFlow(appDependencies.analytics,
                appDependencies.repositoryProvider,
                sdkComponentProvider,
                walletProvider,
                provide4,
                appDependencies.dispatcherProvider,
                appDependencies.featuresProvider
        );

        tokenFlow = new TokenFlow(appDependencies.analytics,
                appDependencies.repositoryProvider,
                sdkComponentProvider,
                walletProvider,
                provide4
        );

        processHolder = new ProcessHolder(appDependencies.analytics,
                appDependencies.repositoryProvider,
                sdkComponentProvider,
                walletProvider,
                provide4
        );

        detailHolder = new DetailHolder(appDependencies.analytics,
                appDependencies.repositoryProvider,
                sdkComponentProvider,
                walletProvider,
                provide4
        );

        // featureHolder and statusScreenFactory both take statusHolder as well as
        // sdkComponentProvider.
        featureHolder = new FeatureHolder(appDependencies.analytics,
                appDependencies.repositoryProvider,
                sdkComponentProvider,
                walletProvider,
                provide4,
                statusHolder
        );

        statusScreenFactory = new StatusScreenFactory(appDependencies.analytics,
                appDependencies.repositoryProvider,
                sdkComponentProvider,
                walletProvider,
                provide4,
                statusHolder,
                merchantProvider,
                appDependencies.dispatcherProvider
        );

        cardFlow = new CardFlow(appDependencies.analytics,
                appDependencies.repositoryProvider,
                walletProvider,
                statusHolder,
                appDependencies.dispatcherProvider,
                provide4,
                merchantProvider
        );

        notificationFlow = new NotificationFlow(appDependencies.analytics,
                appDependencies.repositoryProvider,
                walletProvider,
                provide4
        );

        linkResultProvider = new LinkResultProvider(appDependencies.analytics,
                appDependencies.repositoryProvider,
                walletProvider,
                merchantProvider
        );

        metricHolder = new MetricHolder(appDependencies.analytics,
                appDependencies.repositoryProvider,
                walletProvider
        );

        // The builder is sized 28, matching the 28 put calls. Each put pairs a class key with one
        // object built above. Objects such as orderFlow, paymentCore and the client providers are
        // not put in the map and are reachable only through their fields.
        MapProviderBuilder put = MapProviderBuilder.builder(28)
                .put(ExceptionHost.class, paymentScreenState)
                .put(ContextHolder.class, paymentFlowState)
                .put(ErrorStateHolder.class, paymentResultState)
                .put(ScreenController.class, paymentCompleteState)
                .put(CardListViewModel.class, checkoutState)
                .put(PaymentMethodState.class, paymentSheetState)
                .put(CardState.class, timelineState)
                .put(WalletState.class, progressState)
                .put(PaymentStateHolder.class, sdkStateFactory)
                .put(PaymentState.class, errorHandler)
                .put(OrderState.class, resultHolder)
                .put(ResultState.class, walletFlow)
                .put(TimestampHolder.class, extraFlow)
                .put(CardRepository.class, paymentGraphProvider)
                .put(BonusState.class, paymentGate)
                .put(BnplState.class, bnplFlow)
                .put(PayButtonState.class, screenHolder)
                .put(ProcessState.class, sdkPaymentFactory)
                .put(CheckoutState.class, moneyFlow)
                .put(PaymentOptionsViewModel.class, tokenFlow)
                .put(MethodState.class, processHolder)
                .put(FlowState.class, detailHolder)
                .put(ConfigState.class, featureHolder)
                .put(StatusScreenState.class, statusScreenFactory)
                .put(CheckoutViewModel.class, cardFlow)
                .put(ScreenState.class, notificationFlow)
                .put(TimerState.class, linkResultProvider)
                .put(MetricStatusReducer.class, metricHolder)
                .build();

        // Built last because DeferredProvider consumes the completed map; the result is wrapped by
        // Providers.provide like the other providers.
        this.deferredProvider = Providers.provide(new DeferredProvider(put));
    }
}
