package spay.payment

// Reads the payment loading text from the loaded SDK config
internal class LoadingTextSuspendLambda(
    val owner: ConfigSource
) : suspend (StateEvent) -> String {

    override suspend fun invoke(event: StateEvent): String {
        // Throws ConfigNullException when no config is loaded; the event argument is not read.
        val config = (owner as SPayConfigHolder).config ?: throw ConfigNullException.INSTANCE
        return config.localization.payLoading
    }
}
