package spay.payment

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import spay.sdk.domain.model.PayStrategy
import spay.sdk.domain.model.request.CreateOtpSdkRequestBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

/* The card list's view-model side (ListOfCardsFlowLambda, SelectDefaultCardSuspend,
   ToolSelectionLambda, ResultDispatchLambda) and the choice of a payment tool with its one-time
   code (SelectPaymentToolLambda, PerformCreateOTPRequest), with the members those files call. */

/** What the card-list request runs through: the SDK's server client. */
class PaymentInteractor(val apiClientHolder: ApiClientHolder)

/** The rows of the card list: each card's number with its tool. */
class CardsProvider(private val cards: StateFlow<ListOfCardsResponseBody?>) {
    fun getCards(): List<Pair<String, ListOfCardsResponseBody.PaymentToolInfo.Tool>> =
        cards.value?.paymentToolInfo?.toolList.orEmpty().map { it.cardNumber to it }
}

/**
 * The card list screen's view model: the loaded cards, the chosen one and the rows, the order's
 * header and payment lines (BnplPaymentMapper); the screen's events go to [eventSender]. With
 * [selectFirstCard] the first card is chosen, else the chosen or the priority card.
 */
class CardListViewModel(
    val eventSender: EventSink,
    val featureFlags: FeaturesHandler,
    val paymentState: PaymentSession,
    val bnplRestrictions: BnplRestrictions,
    val selectFirstCard: Boolean = false
) : ViewModel(), EventDispatcher {
    val listOfCards = MutableStateFlow<ListOfCardsResponseBody?>(null)
    val cardsResponseState: StateFlow<ListOfCardsResponseBody?> get() = listOfCards
    val orderInfoText = MutableStateFlow<BnplHeader?>(null)
    val paymentItems = MutableStateFlow<List<Any>>(emptyList())
    val payStrategy: PayStrategy get() = paymentState.payStrategy.value
    val cardSelection: Any = CardSelectionStore(CardSelectionState())
    val cardItems = MutableStateFlow<List<CardItem>>(emptyList())
    val cardsProvider = CardsProvider(listOfCards)

    override fun dispatch(event: Any) = eventSender.send(event)
}

/** Hands out the card list's view model when a card is clicked (cardClickListener). */
interface ViewModelOwner {
    fun viewModel(): ViewModel
}

/** A card of the list was clicked. */
object CardClickEvent

/** Takes a screen's events: the card list's view model, or a metric reducer over the SDK's sink. */
interface EventDispatcher {
    fun dispatch(event: Any)
}

/** Holds the card list's current view model (ResultDispatchLambda; DebouncedClickListener2 reads it as the metric reducer). */
interface ViewModelHolder {
    val viewModel: EventDispatcher
}

/** Events of the card list. */
sealed class CardListEvent {
    /** Back to the list's default state. */
    object Default : CardListEvent()
}

/** A screen that reads the SDK's feature flags (ToolSelectionLambda). */
interface ScreenController {
    val featuresHandler: FeaturesHandler
}

/** How the chosen tool shows: with its balance, as a compound wallet, in the new flow. */
data class ToolState(
    val showBalance: Boolean,
    val compoundWallet: Boolean,
    val isNewFlow: Boolean,
    val tool: ListOfCardsResponseBody.PaymentToolInfo.Tool?
)

object ToolStateFactory {
    fun create(showBalance: Boolean, compoundWallet: Boolean, isNewFlow: Boolean, tool: ListOfCardsResponseBody.PaymentToolInfo.Tool?) =
        ToolState(showBalance, compoundWallet, isNewFlow, tool)
}

/** The request for a one-time code. */
class OtpRequest(val body: CreateOtpSdkRequestBody)

/** Told that the payer chose a tool (StandardPay carries it). */
interface OnSelectedCallback

/** Pays with a chosen tool, as the payer's strategy says. */
fun interface PaymentHandler {
    fun handle(pay: NotifyEvent)
}

/** Pay with the tool in the older flow. */
data class DeprecatedPay(val tool: ListOfCardsResponseBody.PaymentToolInfo.Tool, val isNewFlow: Boolean) : NotifyEvent

/** Pay with the tool; onSelected is told of the choice. */
data class StandardPay(
    val tool: ListOfCardsResponseBody.PaymentToolInfo.Tool,
    val isNewFlow: Boolean,
    val onSelected: OnSelectedCallback
) : NotifyEvent
