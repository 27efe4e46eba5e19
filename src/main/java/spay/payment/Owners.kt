package spay.payment

import android.content.Context
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.CoroutineContext

// The small owner and holder types the SDK's lambdas and wrappers name; each has only the members
// those files call.

/** Holds a callback that CallbackInvokeLambda runs. */
interface CallbackOwner {
    fun callback()
}

/** Hands out a value on each call (ProviderLambda). */
interface ProviderHolder {
    fun provide(): Any?
}

/**
 * The offer screen's view model: it keeps the last time stamp set on it, and hands on the bank
 * sign-in answer that the screen passes to RedirectActivity (offerState).
 */
open class TimestampHolder : ViewModel() {
    var timestamp: Long = 0L
    val offerState = kotlinx.coroutines.flow.MutableSharedFlow<spay.sdk.domain.model.FakeBankAuthData>(extraBufferCapacity = 1)
}

/** Takes every value of a flow (collectWithGateway). */
interface Gateway {
    suspend fun emit(value: Any?)
}

/** Takes every value of a flow as an action (collectWithModel). */
interface Model {
    fun dispatch(value: Any?)
}

/** A payment request that a PaymentRequestProcessor runs. */
class PaymentRequest

/** Runs a payment request in the given context (ProcessPaymentLambda). */
interface PaymentRequestProcessor {
    suspend fun process(request: PaymentRequest, context: CoroutineContext)
}

/** A view model whose status text the screen shows (ResetStateLambda). */
open class ViewModelBase(initial: StatusBase) : ViewModel() {
    val status = MutableStateFlow(initial)
}

/** Keeps the chosen card of the card list (SetIncomeSuspend). */
internal class CardSelectionStore(initial: CardSelectionState) {
    val state = MutableStateFlow(initial)
    val flow: kotlinx.coroutines.flow.StateFlow<CardSelectionState> get() = state
}

/** The card list's view model as far as the card choice goes. */
internal open class CardSelectionViewModel(val cardSelectionStore: CardSelectionStore) : ViewModel()

/** The device's battery level, location and network, read for the SDK's metrics (DeviceContext). */
interface BatteryLevelProvider
interface LocationProvider
interface NetworkProvider

/** A cache of server answers that each ClientSettings owns. */
class ResponseCache

/** The body of an SDK answer fetched by URL (SPayApi). */
class SPayResponse

/** What a revoke of the refresh token leads to (RevokeRefreshTokenParams): the effect its result runs. */
interface RevokeEffect : () -> Unit

/** The helpers shown when the user has no cards (HelpersState). */
class Helpers

/** A screen's widget state passed through the card-list flows. */
interface WidgetViewState

/** A text of the payment screens: a title or a description that the views resolve. */
abstract class BnplPaymentItem : StatusState()

/** An error that names the phone the one-time code went to. */
open class ErrorWithPhone(val phoneNumber: String, val code: Int) : ErrorState(code)

/** Builds the SDK's resource lookups from a context (ResourceMapperProvider). */
class ResourceMapper(val context: Context)

/** The network client that NetworkConfig carries (QuestionHolder). */
class Question

/** A request to authenticate with the bank (BankAuthenticator). */
class AuthRequest

/** Owns the processor that runs its payment requests (PayStateLambda). */
interface PaymentOwner {
    val handler: PaymentRequestProcessor
}
