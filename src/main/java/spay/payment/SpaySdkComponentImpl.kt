package spay.payment

/**
 * The SDK's component for one payment. The SDK's caller makes it with the network module that
 * holds its PaymentApi, the payer's session and the order, and puts it in spay.sdk.di.SdkComponent
 * before it opens a screen; the screens' view models take what they need from it.
 */
class SpaySdkComponentImpl(
    networkModule: LazyNetworkModule,
    val session: PaymentSession,
    val orderId: String,
    val merchantLogin: String
) {
    val api: PaymentApi = NetworkApiDelegate(networkModule)
    val client = SpaySdkClient(api)

    /** The SDK's results and the screens' events for its caller, through the screens' reducer. */
    val sink = DefaultEventSink()

    /** The payment's events, from the pay tap until the result screen shows them. */
    val presenter = PresenterImpl()

    val screenInitializer = ScreenInitializer()
}

/** Marks the SDK's screens as set up (the settings list runs it before it shows). */
class ScreenInitializer {
    var initialized = false
        private set

    fun initialize() {
        initialized = true
    }
}

/** The component the screens' view models read; a screen opened before the caller set it fails. */
internal fun sdkComponent(): SpaySdkComponentImpl =
    spay.sdk.di.SdkComponent.component ?: throw ConfigNullException.INSTANCE

/** The screens' events go to the SDK's reducer; without a component they go nowhere. */
internal fun screenSink(): EventSink = spay.sdk.di.SdkComponent.component?.sink ?: DefaultEventSink()
