package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2

/**
 * Class that represents many effects in authorization block's start.
 */
internal class AuthRetryBlock(private val processor: AuthProcessor,private val startState: AuthAction): ((a_2<Any?, Any?>) -> Unit) {

    /**
     * Registers the effects of the block on the given scope.
     */
    override fun invoke(scope: a_2<Any?, Any?>) {
        scope.d(AuthActionInvoker(processor, scope))
        // StartAuthSuspend casts startState to Start, so this block expects a Start action.
        scope.d(StartAuthSuspend(processor, startState))
    }

}
