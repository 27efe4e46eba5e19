package spay.payment

/* The SDK's configuration as the files read it: texts (localization) and images. The service
   that loads it from the server is not in the tree. */

/** The texts of the SDK's screens. */
class Localization(val payLoading: String, val enableSPay: String)

/** The SDK's images. */
class SdkImages(val logoIcon: String)

/** The loaded SDK configuration. */
class SdkConfig(val localization: Localization, val images: SdkImages)

/** Where the screens read the loaded configuration; null until it is loaded. */
interface ConfigSource {
    val sdkConfig: SdkConfig?
    val config: SdkConfig? get() = sdkConfig
}

/** Loads the SDK configuration. */
interface ConfigService {
    val config: SdkConfig?
}

/** The configuration as the config service loaded it, with the SDK's preferences. */
class SPayConfigHolder(private val configService: ConfigService, val preferences: PrefsStore) : ConfigSource {
    override val config: SdkConfig? get() = configService.config
    override val sdkConfig: SdkConfig? get() = config
}

/** The module that provides the configuration. */
class ConfigModule

/** The logo of the payment screens. */
data class LogoIcon(val url: String)

/** The SDK was used before its configuration was loaded. */
object SdkNotInitializedException : IllegalStateException("The SDK is not initialized")

/** An event of a screen's state (the text shown while loading, the bank-auth error). */
data class StateEvent(val value: Any?)
