package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder

/**
 * Class that represents many effects in authorization block's start.
 */
internal class AuthSideEffectsInit(private val processor: AuthProcessor, private val startState: AuthAction): ((Builder<Any?, Any?>) -> Unit) {

    /**
     * Registers the effects of the block on the given scope.
     */
    override fun invoke(scope: Builder<Any?, Any?>) {
        // Registered in this order: the effect bound to this scope first, then the effect built
        // from startState.
        scope.command(AuthActionInvoker(processor, scope))
        scope.command(StartAuthSuspend(processor, startState))
    }

}
