package spay.payment

import androidx.lifecycle.ViewModel
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

/* The SDK's event sink and metric reducers as far as the files call them. The metrics go to a
   MetricFacade; the clickstream library behind it in the original SDK is not public. */

/** Takes the SDK's events: screen events, results and messages. */
interface EventSink {
    fun send(event: Any)
}

/** Where the SDK's metric events go. */
interface MetricFacade {
    fun logEvent(event: MetricEvent)
    fun track(event: MetricEvent)
}

/** An event of an SDK screen that the reducers see. */
interface SdkEvent

/** The status screen showed an error. */
object StatusErrorViewAppeared : SdkEvent

/** A reducer that logs metrics for some events and hands every other event on to the sink. */
abstract class BaseMetricReducer(
    protected val metricFacade: MetricFacade,
    protected val sPayDataContract: SPayDataContract,
    protected val sPaySdkReducer: EventSink,
) : EventDispatcher {
    /** The sink the events go on to (DebouncedClickListener2 sends its click there). */
    val sink: EventSink get() = sPaySdkReducer

    open fun onEvent(event: SdkEvent) = sPaySdkReducer.send(event)

    /** A screen's event: the reducer's own events are logged as onEvent says, the others go on to the sink. */
    override fun dispatch(event: Any) = if (event is SdkEvent) onEvent(event) else sPaySdkReducer.send(event)
}

/** A view model of an SDK screen that logs metrics and sends events to the reducer. */
abstract class MetricBaseViewModel(
    protected val metricFacade: MetricFacade,
    protected val sPayDataContract: SPayDataContract,
    private val eventSink: EventSink,
) : ViewModel()

/** A message for the host app (ReportUncaughtException). */
data class MessageEvent(val result: MessageResult)

/** What handles the payment scenarios and reports their failures. */
interface ExceptionHost {
    val eventSink: EventSink
    val metricFacade: MetricFacade
    suspend fun processPurchaseScenario()
    suspend fun processOrderIdScenario(tool: ListOfCardsResponseBody.PaymentToolInfo.Tool, isNewFlow: Boolean)
}

/** The SDK's reducer: the screens send their events to it, and it hands them to its sink. */
class SPaySdkReducer(private val sink: EventSink) : EventSink by sink

/** The payment flow's reducer, over the same kind of sink. */
class SPayReducer(private val sink: EventSink) : EventSink by sink

/** The modules that provide the reducers. */
class SdkModule
class ReducerModule

/** A sink whose events whoever handles them collects from its flow. */
class DefaultEventSink : EventSink {
    private val sent = kotlinx.coroutines.flow.MutableSharedFlow<Any>(extraBufferCapacity = 64)
    val events: kotlinx.coroutines.flow.SharedFlow<Any> = sent

    override fun send(event: Any) {
        sent.tryEmit(event)
    }
}
