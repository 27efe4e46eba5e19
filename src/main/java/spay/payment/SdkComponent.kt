/*
 * Builds the SDK's Dagger dependency graph from its modules and the app context. initialize wires
 * the factories in dependency order: config, preferences and session first, then the HTTP client
 * and API service, and finally the client, payment flow, cards and analytics. DoubleCheck
 * providers keep one instance after their first get, while plain factories add no such caching.
 * The SdkGraph entry points read these providers, and the init block fills them during
 * construction.
 */
package spay.payment

import android.content.Context
import dagger.internal.DoubleCheck
import dagger.internal.Factory
import dagger.internal.InstanceFactory
import dagger.internal.Preconditions
import javax.inject.Provider
import p2.g_2

internal class SdkComponent(
    orderModule: OrderModule,
    storageModule: StorageModule,
    dataContractModule: DataContractModule,
    resourcesModule: ResourcesModule,
    preferencesModule: PreferencesModule,
    paymentFlowModule: PaymentFlowModule,
    cardsModule: CardsModule,
    networkModule: NetworkModule,
    clientModule: ClientModule,
    configModule: ConfigModule,
    val sdkEnvironmentModule: SdkEnvironmentModule,
    featuresModule: FeaturesModule,
    val analyticsModule: AnalyticsModule,
    sessionModule: SessionModule,
    val context: Context
) : SdkGraph {
    /**
     * Each lateinit field is set once in initialize, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var configProvider: Provider<*>
    lateinit var contextProvider: Factory<Context>
    lateinit var preferencesProvider: Provider<*>
    lateinit var dataStoreProvider: Provider<*>
    lateinit var deviceInfoFactory: DeviceInfoFactory
    lateinit var featuresHandlerProvider: Provider<FeaturesHandler>
    lateinit var sPayDataContractProvider: Provider<SPayDataContract>
    lateinit var sdkEnvironmentFactory: SdkEnvironmentFactory
    lateinit var sessionProvider: Provider<*>
    lateinit var sessionStateProvider: Provider<*>
    lateinit var headersInterceptorFactory: HeadersInterceptorFactory
    lateinit var httpLoggerProvider: Provider<*>
    lateinit var httpClientProvider: Provider<*>
    lateinit var apiServiceProvider: Provider<*>
    lateinit var clientProvider: Provider<g_2>
    lateinit var colorsFactory: ColorsFactory
    lateinit var paymentFlowFactory: PaymentFlowFactory
    lateinit var securePreferencesProvider: Provider<*>
    lateinit var cardsInteractorFactory: CardsInteractorFactory
    lateinit var featureTogglesProvider: Provider<*>
    lateinit var analyticsFactory: AnalyticsFactory
    val sdkComponent: SdkComponent = this

    /**
     * Runs initialize during construction. Of the module parameters, only sdkEnvironmentModule,
     * analyticsModule and context are kept as properties.
     */
    init {
        initialize(
            orderModule,
            storageModule,
            dataContractModule,
            resourcesModule,
            preferencesModule,
            paymentFlowModule,
            cardsModule,
            networkModule,
            clientModule,
            configModule,
            sdkEnvironmentModule,
            featuresModule,
            analyticsModule,
            sessionModule,
            context
        )
    }

    /**
     * Order matters because each factory receives the providers it depends on. Moving a line above
     * a lateinit field it reads makes construction throw.
     */
    fun initialize(
        orderModule: OrderModule,
        storageModule: StorageModule,
        dataContractModule: DataContractModule,
        resourcesModule: ResourcesModule,
        preferencesModule: PreferencesModule,
        paymentFlowModule: PaymentFlowModule,
        cardsModule: CardsModule,
        networkModule: NetworkModule,
        clientModule: ClientModule,
        configModule: ConfigModule,
        sdkEnvironmentModule: SdkEnvironmentModule,
        featuresModule: FeaturesModule,
        analyticsModule: AnalyticsModule,
        sessionModule: SessionModule,
        context: Context
    ) {
        this.configProvider = DoubleCheck.provider(ConfigFactory(configModule))
        // InstanceFactory wraps the context that was passed in, so every get returns that same
        // object.
        this.contextProvider = InstanceFactory.create(context)
        this.preferencesProvider = DoubleCheck.provider(PreferencesFactory(preferencesModule, contextProvider))
        this.dataStoreProvider = DoubleCheck.provider(DataStoreFactory(dataContractModule))
        this.deviceInfoFactory = DeviceInfoFactory(contextProvider)
        this.featuresHandlerProvider = DoubleCheck.provider(FeaturesHandlerFactory(featuresModule))
        // Only the data contract provider uses this, so it stays a local.
        val orderSourceProvider = DoubleCheck.provider(OrderSourceFactory(orderModule))
        this.sPayDataContractProvider =
            DoubleCheck.provider(DataContractFactory(dataContractModule, orderSourceProvider))
        val appNameUtilFactory = AppNameUtilFactory(contextProvider)
        // The session and payment flow factories both take this environment factory, so it is
        // built before them.
        this.sdkEnvironmentFactory = SdkEnvironmentFactory(
            sdkEnvironmentModule,
            contextProvider,
            featuresHandlerProvider,
            sPayDataContractProvider,
            appNameUtilFactory
        )
        this.sessionProvider =
            DoubleCheck.provider(SessionFactory(sessionModule, preferencesProvider, sdkEnvironmentFactory))
        // Session id gets its own cached provider, which feeds the session state.
        val sessionIdProvider = DoubleCheck.provider(SessionIdFactory(sessionModule))
        this.sessionStateProvider = DoubleCheck.provider(
            SessionStateFactory(
                sessionModule,
                deviceInfoFactory,
                sessionProvider,
                sPayDataContractProvider,
                sessionIdProvider
            )
        )
        val stringsFactory = StringsFactory(resourcesModule)
        // The headers interceptor takes session state and strings, so it must follow the session
        // block. The HTTP client after it takes the interceptor, the logger and the cookie store.
        this.headersInterceptorFactory = HeadersInterceptorFactory(networkModule, sessionStateProvider, stringsFactory)
        this.httpLoggerProvider =
            DoubleCheck.provider(HttpLoggerFactory(networkModule, dataStoreProvider, configProvider))
        val cookieStoreProvider = DoubleCheck.provider(CookieStoreFactory(storageModule))
        this.httpClientProvider = DoubleCheck.provider(
            HttpClientFactory(networkModule, headersInterceptorFactory, httpLoggerProvider, cookieStoreProvider)
        )
        // The API service feeds the client, the payment API and the cards repository, so it must
        // precede all three.
        this.apiServiceProvider = DoubleCheck.provider(ApiServiceFactory(networkModule, httpClientProvider))
        this.clientProvider = DoubleCheck.provider(ClientFactory(clientModule, contextProvider, apiServiceProvider))
        // The payment API and repository factories stay local and reach the component only through
        // paymentFlowFactory.
        val paymentApiFactory = PaymentApiFactory(networkModule, apiServiceProvider)
        val paymentRepositoryFactory = PaymentRepositoryFactory(networkModule, paymentApiFactory)
        this.colorsFactory = ColorsFactory(resourcesModule)
        val dimensionsFactory = DimensionsFactory(resourcesModule)
        this.paymentFlowFactory = PaymentFlowFactory(
            paymentFlowModule,
            paymentRepositoryFactory,
            colorsFactory,
            dimensionsFactory,
            sPayDataContractProvider,
            sdkEnvironmentFactory
        )
        // Secure preferences reuse the preferences module with the same context provider as plain
        // preferences.
        this.securePreferencesProvider =
            DoubleCheck.provider(SecurePreferencesFactory(preferencesModule, contextProvider))
        // The cards repository shares the cached API service. The repository and mapper factories
        // are reachable only through cardsInteractorFactory.
        val cardsRepositoryFactory = CardsRepositoryFactory(cardsModule, contextProvider, apiServiceProvider)
        val cardsMapperFactory = CardsMapperFactory(cardsModule)
        this.cardsInteractorFactory = CardsInteractorFactory(cardsModule, cardsRepositoryFactory, cardsMapperFactory)
        // Feature toggles read the same cached features handler that the environment factory uses.
        this.featureTogglesProvider =
            DoubleCheck.provider(FeatureTogglesFactory(featuresModule, contextProvider, featuresHandlerProvider))
        this.analyticsFactory = AnalyticsFactory(analyticsModule)
    }

    /**
     * Builds a new SdkEnvironment on every call directly, not through sdkEnvironmentFactory. It
     * takes the cached features handler and data contract plus a fresh AppNameUtil on the stored
     * context.
     */
    override fun sdkEnvironment(): SdkEnvironment {
        val featuresHandler = featuresHandlerProvider.get()
        val sPayDataContract = sPayDataContractProvider.get()
        val appNameUtil = AppNameUtil(context)
        return Preconditions.checkNotNullFromProvides(
            SdkEnvironment(context, featuresHandler, sPayDataContract, appNameUtil)
        )
    }

    /**
     * Each call returns a new ClientHolder around the stored context and the single cached client
     * from clientProvider.
     */
    override fun clientHolder(): ClientHolder {
        return ClientHolder(context, clientProvider.get())
    }
}
