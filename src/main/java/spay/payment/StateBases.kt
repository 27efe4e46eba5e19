package spay.payment

/*
 * Bases of the SDK's state, effect and marker singletons. As in AbstractOrderBase, the int
 * marker a subclass passes is ignored.
 */

open class ErrorState(marker: Int) : IncomingPaymentState() { constructor() : this(0) }

abstract class BaseError(marker: Int) : NotifyEvent { constructor() : this(0) }

abstract class DialogState(marker: Int) { constructor() : this(0) }

abstract class LoaderState(marker: Int) { constructor() : this(0) }

abstract class ButtonState(marker: Int) { constructor() : this(0) }

abstract class AbstractFeatureState(marker: Int) { constructor() : this(0) }

abstract class AbstractDefaultState(marker: Int) { constructor() : this(0) }

abstract class NavigationState(marker: Int) { constructor() : this(0) }

abstract class ListState(marker: Int) {
    constructor() : this(0)

    /** The rows of the list, and the delegates that draw them. */
    open val items: List<Any?> get() = emptyList()
    open val delegates: List<AdapterDelegate<Any?, *>> get() = emptyList()

    /** A row's view type: the index of the first delegate that takes it. */
    fun getItemViewType(position: Int): Int = delegates.indexOfFirst { it.isForViewType(items[position] as Any) }
}

abstract class InputState(marker: Int) { constructor() : this(0) }

abstract class EffectBase(marker: Int) { constructor() : this(0) }

abstract class CommandBase(marker: Int) { constructor() : this(0) }

abstract class ActionBase(marker: Int) { constructor() : this(0) }

abstract class StepBase(marker: Int) { constructor() : this(0) }

abstract class SignalBase(marker: Int) { constructor() : this(0) }

abstract class ScreenState(marker: Int) { constructor() : this(0) }

/** A result screen's state: its title, icon, message colour and amount; a terminal one ends the flow. */
open class ResultState @JvmOverloads constructor(
    val titleRes: Int,
    val iconRes: Int = 0,
    val messageRes: Int = 0,
    val amount: Long = 0,
    val isTerminal: Boolean = false
)

abstract class OrderState(marker: Int) { constructor() : this(0) }

abstract class AbstractReviewState(marker: Int) { constructor() : this(0) }

abstract class AbstractIdleState(marker: Int) : PayStatus { constructor() : this(0) }

abstract class AbstractFlag(marker: Int) { constructor() : this(0) }

abstract class AbstractBnplState(marker: Int) { constructor() : this(0) }

abstract class TimerState

abstract class ResultBase

/** A flag state; IsEnabledByBank and IsEnabledByUser keep their own copy for isEnabled(). */
abstract class AbstractBooleanState(val enabled: Boolean) : FeatureToggleUpdate

/** Banner shown over the card list; bannerData is null when there is nothing to show. */
abstract class BannerState {
    open val bannerData: ArrayList<BannerData>? = null
}

/** One entry of a banner. */
class BannerData

interface BaseMarker

interface Marker

interface BaseFeature

interface DataKey

interface StickyKey

interface SdkContract


/** How a payment ended: idle (done) or an API result such as ErrorResult. */
interface PayStatus

abstract class ApiResult : PayStatus

/** The outcome of a payment-token request; Success carries the token. */
abstract class PaymentResult

/** What a LoadingState shows while loading. */
interface LoadingStatus

/** A card or account the order can be paid with. */
interface Payment

/** Where the payer's choice to use biometrics is kept. */
interface BiometricSettings

/** A state that shows a status text. */
abstract class StatusBase {
    abstract val text: StatusState?
}

/** The outcome of confirming a payment by OTP. */
abstract class ConfirmResult

/** A state that the payment screen receives from a request (bonuses, OTP). */
abstract class IncomingPaymentState : WidgetViewState

/** A one-time effect: what the screen runs when it gets this state. */
abstract class StateEffect {
    abstract val effect: () -> Unit
}

/** Whether the order can be paid with one card or the payer chooses among several. */
enum class CardCountType { ONE_CARD, SEVERAL_CARDS }
