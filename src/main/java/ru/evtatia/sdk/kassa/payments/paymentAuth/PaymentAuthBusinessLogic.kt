package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

/**
 * The payment authorization's store shows the last action as its state and runs the block for it:
 * a Start starts the authorization, an AuthRequired carries its process on, process data reaches
 * the screen as an AuthEffectWithData (which AuthRequiredAction hands back), anything else waits
 * for the next action.
 */
internal class PaymentAuthBusinessLogic(private val processor: AuthProcessor) : (Any?, Any?) -> Step<Any?, Any?> {

    override fun invoke(state: Any?, action: Any?): Step<Any?, Any?> {
        if (action is ProcessAuthData) return Step.of<Any?, Any?>(action) {
            command {
                processor.effect(AuthEffectWithData(action.data))
                AuthResultInvoker(processor, this)()
            }
        }
        return Step.of(action, when (action) {
            is AuthRequired -> AuthStateBlock(processor, ProcessAuth(action.processId))
            is Start -> AuthRetryBlock(processor, action)
            else -> AuthInitBlock(processor)
        })
    }
}
