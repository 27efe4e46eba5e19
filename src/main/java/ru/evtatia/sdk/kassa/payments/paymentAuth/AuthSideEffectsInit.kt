package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.d_2
import ru.evtatia.sdk.march.i_2.a_2

/**
 * Class that represents many effects in authorization block's start.
 */
internal class AuthSideEffectsInit(private val processor: AuthProcessor, private val startState: AuthAction): (a_2.() -> Unit) {

    /**
     * Registers the effects of the block on the given scope.
     */
    override fun invoke(scope: a_2) {
        // Registered in this order: the effect bound to this scope first, then the effect built
        // from startState.
        d_2.d(scope, AuthInitEffect(processor, scope))
        d_2.d(scope, AuthStartEffect(processor, startState))
    }

}
