package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2

/**
 * Class that represents many effects in authorization block's start.
 */
internal class AuthSideEffectsInit(private val processor: AuthProcessor, private val startState: AuthAction): ((a_2<Any?, Any?>) -> Unit) {

    /**
     * Registers the effects of the block on the given scope.
     */
    override fun invoke(scope: a_2<Any?, Any?>) {
        // Registered in this order: the effect bound to this scope first, then the effect built
        // from startState.
        scope.d(AuthActionInvoker(processor, scope))
        scope.d(StartAuthSuspend(processor, startState))
    }

}
