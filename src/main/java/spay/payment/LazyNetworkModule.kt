package spay.payment

/**
 * The SDK's server API, built the first time a call needs it. The Retrofit service the SDK built
 * here isn't in the tree (nor its endpoints), so the host hands in the PaymentApi to use.
 */
class LazyNetworkModule(create: () -> PaymentApi) {
    private val api by lazy(create)

    fun api(): PaymentApi = api
}
