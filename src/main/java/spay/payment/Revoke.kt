package spay.payment

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

/* The revoke of the payer's refresh token (observeSuspendLambda, ContentResponseAction): the use
   case, what it runs against, and the events it sends. */

/** What ContentResponseAction runs against: the SDK's server client and the sink its events go to. */
class ActionContext(val apiClientHolder: ApiClientHolder, val eventSink: EventSink)

/** Revokes the payer's refresh token: ContentResponseAction in the given context. */
class RevokeRefreshTokenUseCase(private val context: ActionContext) : PaymentProcessor<RevokeRefreshTokenParams, Unit>() {
    override suspend fun execute(params: RevokeRefreshTokenParams, scope: kotlin.coroutines.CoroutineContext) =
        withContext(scope) { ContentResponseAction(context, params, scope).perform() }
}

/** The retry a lost connection offers: the same revoke again, in the same context. */
class RetryContentAction(
    private val context: ActionContext,
    private val request: RevokeRefreshTokenParams,
    private val dispatcher: CoroutineContext
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = withContext(dispatcher) { ContentResponseAction(context, request, dispatcher).perform() }
}

/** The revoke went through. */
data class RevokeSuccess(override val effect: () -> Unit) : StateEffect()

/** The revoke's result: the effect the screen runs, whether the revoke went through or not. */
data class RevokeResult(val result: StateEffect)

/** After the revoke the payer is signed out: the payment's screens close. */
class RevokeTokenEffect(private val holder: PaymentViewModel) : RevokeEffect {
    override fun invoke() = holder.presenter.handleEvent(PresenterEvent(this, shouldFinish = true))
}
