package spay.payment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import ru.evtatia.sdk.kassa.payments.R

/* The SDK's smaller screens: the button block (ButtonFragment), the bonus overview
   (BonusOverallFragment), the offer (OfferFragment), the payment options (PaymentOptionsFragment)
   and the settings list (RecyclerFragment). Their events go to the SDK's reducer. */

/** Two texts over a button: what a button block, a list header and an options screen show. */
data class TextsState(val title: StatusState, val subtitle: StatusState, val button: StatusState? = null)

// --- the button block (R.layout.r) ---

class ButtonLayoutBinding(
    private val rootView: LinearLayoutCompat,
    @JvmField val titleText: AppCompatTextView,
    @JvmField val subtitleText: AppCompatTextView,
    @JvmField val button: MaterialButton
) : ViewBinding {
    override fun getRoot(): LinearLayoutCompat = rootView
}

object ButtonClickedEvent

object ButtonStoppedEvent

/** The button block's view model: its texts, and its events for the SDK's reducer. */
class ButtonViewModel : ViewModel() {
    private val sink = screenSink()
    val state = MutableStateFlow<TextsState?>(null)

    fun onEvent(event: Any) = sink.send(event)
}

/** Shows the block's texts. */
class ButtonStateLambda(fragment: ButtonFragment, state: Lifecycle.State, flow: Flow<*>, continuation: Continuation<Unit>?, binding: ButtonLayoutBinding) :
    ScreenCollectorLambda(fragment, state, flow, continuation, FlowCollector {
        val texts = it as TextsState? ?: return@FlowCollector
        val context = binding.root.context
        binding.titleText.text = texts.title.resolve(context)
        binding.subtitleText.text = texts.subtitle.resolve(context)
        texts.button?.let { button -> binding.button.text = button.resolve(context) }
    })

// --- the bonus overview ---

class BonusOverallBinding(
    private val rootView: LinearLayout,
    @JvmField val statusText: AppCompatTextView,
    @JvmField val errorText: AppCompatTextView,
    @JvmField val payerNameText: AppCompatTextView,
    @JvmField val bonusView: BonusCountView,
    @JvmField val closeButton: MaterialButton
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BonusOverallBinding {
            val view = inflater.inflate(R.layout.spay_bonus_overall, null, false)
            return BonusOverallBinding(
                view as LinearLayout, view.findViewById(R.id.spay_bonus_status), view.findViewById(R.id.spay_bonus_error),
                view.findViewById(R.id.spay_bonus_payer_name), view.findViewById(R.id.spay_bonus_count),
                view.findViewById(R.id.spay_bonus_close)
            )
        }
    }
}

/** The bonus overview closes. */
object CloseAction

/** The bonus overview's view model: status, error, payer and whether the bank redirect runs. */
class CheckoutViewModel : ViewModel() {
    private val sink = screenSink()
    val statusFlow = MutableSharedFlow<TextItem>(replay = 1)
    val errorFlow = MutableSharedFlow<StatusState>(replay = 1)
    val payerNameFlow = MutableStateFlow<CharSequence>("")
    val redirectFlow = MutableStateFlow(false)

    fun handleAction(action: Any) = sink.send(action)
}

// --- the offer (R.layout.q) ---

class OfferLayoutBinding(private val rootView: LinearLayoutCompat) : ViewBinding {
    override fun getRoot(): LinearLayoutCompat = rootView
}

/** Starts the bank sign-in with the data the offer's view model hands on. */
class OfferStateLambda(fragment: OfferFragment, state: Lifecycle.State, flow: Flow<*>, continuation: Continuation<Unit>?, host: OfferFragment) :
    ScreenCollectorLambda(fragment, state, flow, continuation, FakeBankAuthLauncher(host))

// --- the payment options ---

class PaymentOptionsBinding(
    private val rootView: LinearLayout,
    @JvmField val payButton: MaterialButton,
    @JvmField val sbpButton: MaterialButton,
    @JvmField val cardView: View
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PaymentOptionsBinding {
            val view = inflater.inflate(R.layout.spay_payment_options, null, false)
            return PaymentOptionsBinding(
                view as LinearLayout, view.findViewById(R.id.spay_options_pay), view.findViewById(R.id.spay_options_sbp),
                view.findViewById(R.id.spay_options_card)
            )
        }
    }
}

/** The options screen's actions. */
object PayAction
object SbpAction
object CardAction
object StartAction
object StopAction

/** A value that is handed out once (a navigation the screen runs once). */
class Consumable<T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? = if (handled) null else content.also { handled = true }
}

/**
 * The options screen's view model: the option chosen last ([stateFlow]), and the screens it
 * opens ([optionsFlow], navigation destinations). Every action goes to the SDK's reducer.
 */
class PaymentOptionsViewModel : ViewModel() {
    private val sink = screenSink()
    val stateFlow = MutableStateFlow<Any?>(null)
    val optionsFlow = MutableSharedFlow<Consumable<Int>>(replay = 1)

    fun sendAction(action: Any) {
        if (action == PayAction || action == SbpAction || action == CardAction) stateFlow.value = action
        sink.send(action)
    }
}

/** Marks the chosen option. */
fun PaymentOptionsBinding.renderState(newState: Any?) {
    payButton.isSelected = newState == PayAction
    sbpButton.isSelected = newState == SbpAction
    cardView.isSelected = newState == CardAction
}

// --- the settings list (R.layout.n) ---

class RecyclerLayoutBinding(
    private val rootView: ConstraintLayout,
    @JvmField val titleText: AppCompatTextView,
    @JvmField val subtitleText: AppCompatTextView,
    @JvmField val recyclerView: RecyclerView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

object RecyclerStartedEvent

/** The list's rows: a switch, a divider and an info text. */
data class SwitchItem(val title: StatusState)
object DividerItem
data class InfoItem(val text: StatusState)

/**
 * The settings list's view model: the header texts and rows ([state]), one-time messages
 * ([events]) and whether the switch is on.
 */
class RecyclerViewModel : ViewModel() {
    private val sink = screenSink()
    val state = MutableStateFlow<Pair<TextsState, List<Any>>?>(null)
    val events = MutableSharedFlow<StatusState>(extraBufferCapacity = 1)
    val isChecked = MutableStateFlow<Boolean?>(false)

    fun onEvent(event: Any) = sink.send(event)
}

/** A text row (the header row's layout) or a switch row. */
class SwitchRowBinding(private val rootView: SwitchCompat) : ViewBinding {
    override fun getRoot(): SwitchCompat = rootView
}

object SwitchRowInflater : kotlin.jvm.functions.Function3<LayoutInflater, ViewGroup?, Boolean, SwitchRowBinding> {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) = SwitchRowBinding(SwitchCompat(inflater.context).apply {
        setTextColor(0xFF202124.toInt())
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })
}

class SwitchItemDelegate(private val checked: Boolean, private val listener: SwitchClickListener) :
    AdapterDelegate<SwitchItem, SwitchRowBinding>(SwitchRowInflater) {
    override fun itemId(item: SwitchItem) = item.hashCode()
    override fun isForViewType(item: Any) = item is SwitchItem
    override fun bind(holder: SwitchRowBinding, item: SwitchItem) {
        holder.root.text = item.title.resolve(holder.root.context)
        holder.root.setOnCheckedChangeListener(null)
        holder.root.isChecked = checked
        holder.root.setOnCheckedChangeListener { _, isChecked -> listener.onChecked(isChecked) }
    }
}

class DividerDelegate : AdapterDelegate<DividerItem, SpayRvItemCardSelectionHeaderBinding>(CardSelectionHeaderInflater) {
    override fun itemId(item: DividerItem) = 0
    override fun isForViewType(item: Any) = item == DividerItem
    override fun bind(holder: SpayRvItemCardSelectionHeaderBinding, item: DividerItem) {
        holder.text.text = ""
        holder.root.minimumHeight = 1
    }
}

/** How an info row shows its text. */
enum class InfoItemMode { DEFAULT }

/** An info row; it is dimmed while the switch it explains is off. */
class InfoItemDelegate(private val enabled: Boolean, private val mode: InfoItemMode) :
    AdapterDelegate<InfoItem, SpayRvItemCardSelectionHeaderBinding>(CardSelectionHeaderInflater) {
    override fun itemId(item: InfoItem) = item.hashCode()
    override fun isForViewType(item: Any) = item is InfoItem
    override fun bind(holder: SpayRvItemCardSelectionHeaderBinding, item: InfoItem) {
        holder.text.text = item.text.resolve(holder.root.context)
        holder.root.alpha = if (enabled) 1f else 0.5f
    }
}

/** Sends the switch's new value to the list's view model. */
class SwitchClickListener(private val fragment: RecyclerFragment) {
    fun onChecked(isChecked: Boolean) {
        fragment.viewModel.isChecked.value = isChecked
        fragment.viewModel.onEvent(FlagState(isChecked))
    }
}

/** Shows rows, each through the first delegate that takes it. */
class DelegatesAdapter(private val delegates: Array<AdapterDelegate<*, *>>) : RecyclerView.Adapter<DelegatesAdapter.Row>() {
    class Row(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    var items: List<Any> = emptyList()
        set(value) { field = value; notifyDataSetChanged() }

    override fun getItemViewType(position: Int) = delegates.indexOfFirst { it.isForViewType(items[position]) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(delegates[viewType].inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: Row, position: Int) =
        (delegates[holder.itemViewType] as AdapterDelegate<Any, ViewBinding>).bind(holder.binding, items[position])
}

/** Shows the list's header and rows. */
class RecyclerStateLambda(fragment: RecyclerFragment, state: Lifecycle.State, flow: Flow<*>, continuation: Continuation<Unit>?, binding: RecyclerLayoutBinding, context: Context) :
    ScreenCollectorLambda(fragment, state, flow, continuation, FlowCollector {
        @Suppress("UNCHECKED_CAST")
        val shown = it as Pair<TextsState, List<Any>>? ?: return@FlowCollector
        val (texts, rows) = shown
        binding.titleText.text = texts.title.resolve(context)
        binding.subtitleText.text = texts.subtitle.resolve(context)
        if (binding.recyclerView.layoutManager == null) binding.recyclerView.layoutManager = LinearLayoutManager(context)
        (binding.recyclerView.adapter as? DelegatesAdapter)?.items = rows
    })

/** The list's one-time messages, through flowCollectorLambda (RecyclerFragmentCollector). */
class RecyclerEventsLambda(
    private val fragment: RecyclerFragment,
    private val state: Lifecycle.State,
    private val flow: Flow<*>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?,
    private val host: RecyclerFragment
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) = fragment.repeatOnLifecycle(state) { flowCollectorLambda(flow as Flow<Any?>, host) }
}

/** Shows each of the list's one-time messages as a toast. */
class RecyclerFragmentCollector(private val fragment: RecyclerFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val context = fragment.requireContext()
        android.widget.Toast.makeText(context, (value as StatusState).resolve(context), android.widget.Toast.LENGTH_SHORT).show()
    }
}
