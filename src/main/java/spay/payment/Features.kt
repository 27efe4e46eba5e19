package spay.payment

/* The SDK's feature flags: each FeatureTag has a FeatureFlag that events switch and queries read. */

/** A feature flag: events change it, evaluate answers a query (a Boolean for the flags here). */
interface FeatureFlag {
    fun handleEvent(event: FeatureEvent)
    fun evaluate(query: FeatureQuery?): Any

    /** The same as handleEvent, as the flag's listeners call it. */
    fun onEvent(event: FeatureEvent) = handleEvent(event)
}

interface FeatureEvent

interface FeatureQuery

/** A query key; FeatureMode and SdkVersionCheck are keys. */
interface FeatureKey : FeatureQuery

interface FeatureUpdate : FeatureEvent

/** An update that switches a flag on or off. */
interface FeatureToggleUpdate : FeatureUpdate {
    fun isEnabled(): Boolean
}

/** The merchant allows or forbids the feature. */
data class IsEnabledByMerchant(val value: Boolean) : AbstractBooleanState(value) {
    override fun isEnabled(): Boolean = value
}

/** Whom a BNPL query asks: the merchant and the bank together, or the user. */
enum class FeatureMode : FeatureKey {
    BY_MERCHANT_AND_BANK,
    BY_USER
}

/** A query the flag has no answer for. */
class UnsupportedFeatureException(feature: String) : IllegalArgumentException(feature)

/** The config switched the compound wallet on. */
object CompoundWalletEvent : FeatureEvent

enum class FeatureTag {
    BNPL,
    CARD_BALANCE,
    COMPOUND_WALLET,
    RETRIES,
    S_BONUSES_PAYMENT
}

/** The SDK's flags by tag. */
class FeaturesHandler(val flags: Map<FeatureTag, FeatureFlag>) {
    /** The flags as listeners of the events that switch them. */
    val listeners: Map<FeatureTag, FeatureFlag> get() = flags

    fun isEnabled(tag: FeatureTag, mode: FeatureMode?): Boolean = flags[tag]?.evaluate(mode) == true
}
