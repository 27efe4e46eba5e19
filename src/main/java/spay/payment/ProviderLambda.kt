package spay.payment

/**
 * Wraps a ProviderHolder as a function returning whatever provide yields, possibly null.
 */
class ProviderLambda(private val provider: ProviderHolder) : () -> Any? {
    override fun invoke(): Any? {
        return provider.provide()
    }
}
