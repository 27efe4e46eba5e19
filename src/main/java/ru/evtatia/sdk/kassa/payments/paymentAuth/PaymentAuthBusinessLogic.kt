package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2

/**
 * The payment authorization's store shows the last action as its state and runs the block for it:
 * a Start starts the authorization, an AuthRequired carries its process on, process data reaches
 * the screen as an AuthEffectWithData (which AuthRequiredAction hands back), anything else waits
 * for the next action.
 */
internal class PaymentAuthBusinessLogic(private val processor: AuthProcessor) : (Any?, Any?) -> i_2<Any?, Any?> {

    override fun invoke(state: Any?, action: Any?): i_2<Any?, Any?> {
        if (action is ProcessAuthData) return i_2.c.a<Any?, Any?>(action) {
            d {
                processor.effect(AuthEffectWithData(action.data))
                AuthResultInvoker(processor, this)()
            }
        }
        return i_2.c.a(action, when (action) {
            is AuthRequired -> AuthStateBlock(processor, ProcessAuth(action.processId))
            is Start -> AuthRetryBlock(processor, action)
            else -> AuthInitBlock(processor)
        })
    }
}
