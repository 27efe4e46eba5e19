package spay.payment

import spay.sdk.domain.model.response.bnpl.ButtonBnpl

/* What the BNPL plan's mapper (BnplPaymentMapper, FlowCollector) reads and emits. */

/** The payment data the BNPL mapper writes the amount to. */
interface AmountStateHolder : SPayDataContract

/** The merchant's settings: whether a card must be bound first. */
data class MerchantSettings(val bindingIsNeeded: Boolean?)

/** Whether paying in parts is ruled out for this order. */
fun interface BnplRestrictions {
    fun isBnplRestricted(): Boolean
}

/** One line of the payment choice: its amount and its header. */
data class PayStrategyItem(val title: OrderFormatArgs, val bnplHeader: BnplHeader)

/** What the pay button shows after the BNPL plan: its text, the amount, the parts, BNPL shown or not. */
data class PayStateResult(
    val buttonText: ButtonBnpl? = null,
    val amount: Long? = null,
    val payArrow: String? = null,
    val isBnplVisible: Boolean = false
)

/** The SDK configuration was needed before it was loaded. */
object MissingConfigException : IllegalStateException("The SDK configuration is missing")

/** The amount in kopecks as text ("12 345,67"). */
fun Long.formatAmount(): String = AmountFormatter.formatAmount(this)

/** Where the BNPL screen's metrics go. */
fun interface MetricsService {
    fun sendEvent(event: MetricEvent)
}

/** The BNPL screen. */
object BnplSource

/** A screen asks the presenter to close it (shouldFinish) or go on. */
data class PresenterEvent(val source: Any, val shouldFinish: Boolean) : NotifyEvent

/** The BNPL screen's view model: its metrics, the feature flags it switches, the presenter it reports to and where its analytics go. */
class BnplViewModel(
    val metricsService: MetricsService,
    val featuresHandler: FeaturesHandler,
    val presenter: Any,
    val analyticsSender: EventSink
) : androidx.lifecycle.ViewModel()

/** The BNPL offer as the payer sees it. */
data class BnplOffer(val text: String)

/** The payer was shown the BNPL offer with this text (offerTextSuspendLambda). */
data class OfferShownEvent(val text: String)

/** Reads the plan's offer text: the text without its surrounding blanks; a blank text is no offer. */
object OfferTextParser {
    fun parse(offerText: String): BnplOffer? = offerText.trim().takeIf { it.isNotEmpty() }?.let(::BnplOffer)
}
