/*
 * Runs one content fetch as a suspending action. It first sends a formatted message event through
 * the context's event sink, then calls fetchContent and maps the response to a single result event
 * sent through the same sink. So each perform call sends two events, in that order.
 */
package spay.payment

import kotlin.coroutines.CoroutineContext
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity

class ContentResponseAction(
    private val context: ActionContext,
    private val request: RevokeRefreshTokenParams,
    private val dispatcher: CoroutineContext,
) {
    /**
     * Must be called from a coroutine. The dispatcher is only passed on to the retry action;
     * perform itself never switches to it.
     */
    suspend fun perform() {
        val event = OrderFormatMessage(
            BnplHeader(
                resId = R.string.J,
                args = emptyList()
            )
        )
        // Sent before the fetch starts, so listeners see the message even when the fetch fails.
        context.eventSink.send(OrderFormatEvent(event))

        // Only a NoInternet failure offers a retry that reuses the same context, request and
        // dispatcher. Every other failure sends RevokeFail.
        val result = when (val response = context.apiClientHolder.fetchContent()) {
            is ContentResponse.Failure -> {
                val error = response.error
                if (error == ErrorEntity.NoInternet) {
                    ResultAction(
                        NoInternetResult(
                            RetryContentAction(
                                context,
                                request,
                                dispatcher
                            )
                        )
                    )
                } else {
                    RevokeResult(
                        RevokeFail(
                            effect = request.effect
                        )
                    )
                }
            }

            is ContentResponse.Success -> {
                // The success result also carries request.effect.
                RevokeResult(
                    RevokeSuccess(
                        effect = request.effect
                    )
                )
            }
        }
        // Exactly one result event follows the message event, whichever branch was taken.
        context.eventSink.send(result)
    }
}
