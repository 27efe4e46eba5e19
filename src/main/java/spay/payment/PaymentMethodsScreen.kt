package spay.payment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import spay.sdk.domain.model.request.ListOfCardsWithOrderIdRequestBody
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

/* The payment-methods screen (PaymentMethodsFragment): its binding, view model, events and the
   lambdas that show the view model's flows. */

/** Binding of R.layout.C (spay_payment_methods). */
class PaymentMethodsBinding(
    private val rootView: NestedScrollView,
    @JvmField val errorText: AppCompatTextView,
    @JvmField val payButton: MaterialButton,
    @JvmField val cancelButton: MaterialButton,
    @JvmField val bnplHeaderText: AppCompatTextView,
    @JvmField val linksText: AppCompatTextView,
    @JvmField val spaySlobActvTotal: AppCompatTextView,
    @JvmField val saveCheckBox: AppCompatCheckBox,
    @JvmField val methodsList: RecyclerView
) : ViewBinding {
    override fun getRoot(): NestedScrollView = rootView
}

/** The payer tapped Pay. */
object EmptyLgSingleton

/** The payer tapped Cancel. */
object CancelClickEvent

/** The screen started or stopped. */
object ViewStartEvent
object ViewStopEvent

/** The payer tapped the link at [index] of the screen's linked text. */
data class ClickEvent(val index: Int, val url: String) {
    /** The payment screen's button sends the class itself as its click. */
    companion object
}

/** The order total and its currency. */
data class SlobTotal(val amount: Long, val currency: String?)

/** A text whose [links] are spanned over [ranges] (link i over range i). */
class LinkedText(@JvmField val text: String, @JvmField val links: List<String>, @JvmField val ranges: List<TextRange>)

class TextRange(@JvmField val start: Int, @JvmField val end: Int)

/** The paid order ended: the payment screen follows. */
object PaymentSubmitted

/**
 * The payment-methods screen's view model. On start it loads the payer's cards for the order
 * (LoadCardsFlowLambda), whose card, if any, SelectDefaultCardSuspend chooses, and the order's
 * pay-in-parts plan; a tapped card is the one paid with, and Pay pays it online (PaymentViewModel) and hands on
 * to the payment screen. Cancel and link taps go to the SDK's reducer.
 */
class PaymentMethodsViewModel : ViewModel(), ClickHandlerHost {
    private val component = sdkComponent()
    private val payment = PaymentViewModel(component.presenter, component.session, component.client)
    private val cardList = CardListViewModel(component.sink, FeaturesHandler(emptyMap()), component.session, { false })
    private var loaded = false

    /** The payer's cards. */
    val paymentMethods = MutableStateFlow<List<CardItem>>(emptyList())

    /** The pay-in-parts plan, whose header the screen shows. */
    val swapRequest = MutableSharedFlow<PaymentPlanBnplResponseBody>(replay = 1)

    /** The order total. */
    val paymentMethod = MutableSharedFlow<SlobTotal>(replay = 1)

    /** Whether the payer agreed to save the card (Pay waits for it). */
    val saveMethod = MutableStateFlow(false)

    /** The card paid with. */
    val chosenCard = MutableStateFlow<CardItem?>(null)

    val errorDialog = MutableSharedFlow<String>(replay = 1)
    val startState = MutableSharedFlow<LinkedText>(replay = 1)
    val startSubmit = MutableSharedFlow<PaymentSubmitted>(extraBufferCapacity = 1)

    override fun onCardClick(item: CardItem) {
        chosenCard.value = item
    }

    fun handleEvent(event: ClickEvent) = component.sink.send(event)

    fun sendEvent(event: Any) {
        when (event) {
            ViewStartEvent -> if (!loaded) load()
            is FlagState -> saveMethod.value = event.value
            EmptyLgSingleton -> pay()
            CancelClickEvent -> component.sink.send(event)
        }
    }

    private fun load() {
        loaded = true
        viewModelScope.launch {
            val body = ListOfCardsWithOrderIdRequestBody(component.session.sessionId, component.orderId, true, component.merchantLogin)
            val lambda = LoadCardsFlowLambda(LoadCardsDependencies(CardsScreenState(), component.client), LoadCardsParams(body))
            flow<Any?> { lambda(this) }.collect { result ->
                when (result) {
                    is ListOfCardsResult -> show(result.listOfCardsResponseBody)
                    is ApiErrorResult -> errorDialog.emit((result.error as? ErrorEntity.ApiError)?.description ?: result.error.toString())
                    is MessageResult -> errorDialog.emit(result.value)
                    is TimeOutResult -> errorDialog.emit(ErrorEntity.TimeOut.toString())
                    is NoInternetResult -> errorDialog.emit(ErrorEntity.NoInternet.toString())
                }
            }
            val plan = component.api.getBnplPlan(PaymentBnplPlanRequestBody(component.session.sessionId, component.orderId))
            if (plan is ContentResponse.Success<*>) (plan.data as? PaymentPlanBnplResponseBody)?.let { swapRequest.emit(it) }
        }
    }

    private suspend fun show(body: ListOfCardsResponseBody) {
        cardList.listOfCards.value = body
        // A payer with no saved card has no default card to choose.
        chosenCard.value = body.paymentToolInfo.toolList?.takeIf { it.isNotEmpty() }
            ?.let { SelectDefaultCardSuspend(cardList)(body) }?.let { CardItem(it.cardNumber, it) }
        paymentMethods.value = cardList.cardItems.value
        body.orderInfo.orderAmount?.let { paymentMethod.emit(SlobTotal(it.amount, it.currency)) }
        startState.emit(LinkedText(body.merchantInfo?.merchantName ?: component.merchantLogin, emptyList(), emptyList()))
    }

    private fun pay() {
        val card = chosenCard.value ?: return
        val body = PayOnlineRequestBody(component.orderId, card.id as String, false)
        payment.pay(PayParams(body), viewModelScope.coroutineContext)
        startSubmit.tryEmit(PaymentSubmitted)
    }
}

/** The cards as rows of R.layout.card_item, the chosen one marked; a tap on a row (400 ms debounce) chooses its card. */
class CardListAdapter(private val host: ClickHandlerHost) : RecyclerView.Adapter<CardListAdapter.Row>(), ClickHandlerHost {
    private val lastClickTime = Ref.LongRef()
    var items: List<CardItem> = emptyList()
        set(value) { field = value; notifyDataSetChanged() }
    var chosenId: Any? = null
        set(value) { field = value; notifyDataSetChanged() }

    class Row(val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.rootView.parent as FrameLayout)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val frame = FrameLayout(parent.context)
        frame.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Row(CardItemBinding.inflate(LayoutInflater.from(parent.context), frame))
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items[position]
        holder.binding.title.text = item.id as String
        holder.binding.rootView.isActivated = item.id == chosenId
        holder.binding.subtitle.setText(if (item.id == chosenId) ru.evtatia.sdk.kassa.payments.R.string.spay_card_chosen else ru.evtatia.sdk.kassa.payments.R.string.spay_card_other)
        holder.binding.rootView.setOnClickListener(DebouncedClickListener3(lastClickTime, this, item))
    }

    override fun onCardClick(item: CardItem) {
        chosenId = item.id
        host.onCardClick(item)
    }
}

/** Shows the cards in the screen's list. */
class PaymentMethodsCollector(private val fragment: PaymentMethodsFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val list = (fragment.binding ?: throw MissingBindingException).methodsList
        val adapter = list.adapter as? CardListAdapter ?: CardListAdapter(fragment.viewModel).also {
            list.layoutManager = LinearLayoutManager(list.context)
            list.adapter = it
        }
        adapter.chosenId = fragment.viewModel.chosenCard.value?.id
        @Suppress("UNCHECKED_CAST")
        adapter.items = value as List<CardItem>
    }
}

class CollectPaymentMethods(fragment: PaymentMethodsFragment, state: Lifecycle.State, flow: Flow<*>, continuation: Continuation<Unit>?, host: PaymentMethodsFragment) :
    ScreenCollectorLambda(fragment, state, flow, continuation, PaymentMethodsCollector(host))

class CollectSwapRequest(fragment: PaymentMethodsFragment, state: Lifecycle.State, flow: Flow<*>, continuation: Continuation<Unit>?, host: PaymentMethodsFragment) :
    ScreenCollectorLambda(fragment, state, flow, continuation, BnplTextUpdater(host))

/** The total, through FragmentFlowCollector (SpaySlobTotalCollector). */
class CollectPaymentMethod(
    fragment: PaymentMethodsFragment,
    state: Lifecycle.State,
    flow: Flow<*>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?,
    host: PaymentMethodsFragment
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    private val collector = FragmentFlowCollector(fragment, state, flow as Flow<Any>, host)

    override suspend fun invoke(scope: CoroutineScope) = collector(scope)
}

/** Ticks the save box as the view model has it. */
class CollectSaveMethod(fragment: PaymentMethodsFragment, state: Lifecycle.State, flow: Flow<*>, continuation: Continuation<Unit>?, host: PaymentMethodsFragment) :
    ScreenCollectorLambda(fragment, state, flow, continuation, FlowCollector {
        (host.binding ?: throw MissingBindingException).saveCheckBox.isChecked = it as Boolean
    })

/** Shows the last error over the list. */
class CollectErrorDialog(fragment: PaymentMethodsFragment, state: Lifecycle.State, flow: Flow<*>, continuation: Continuation<Unit>?, host: PaymentMethodsFragment) :
    ScreenCollectorLambda(fragment, state, flow, continuation, FlowCollector {
        (host.binding ?: throw MissingBindingException).errorText.text = it as String
    })

class CollectStartState(fragment: PaymentMethodsFragment, state: Lifecycle.State, flow: Flow<*>, continuation: Continuation<Unit>?, host: PaymentMethodsFragment) :
    ScreenCollectorLambda(fragment, state, flow, continuation, LinkedTextUpdater(host))

/** Once the order is paid, the payment screen takes this screen's place. */
class CollectStartSubmit(fragment: PaymentMethodsFragment, state: Lifecycle.State, flow: Flow<*>, continuation: Continuation<Unit>?, host: PaymentMethodsFragment) :
    ScreenCollectorLambda(fragment, state, flow, continuation, FlowCollector {
        host.parentFragmentManager.beginTransaction().replace(host.id, PaymentFragment()).commit()
    })
