package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder

/**
 * Class that represents many effects in authorization block's start.
 */
internal class AuthRetryBlock(private val processor: AuthProcessor,private val startState: AuthAction): ((Builder<Any?, Any?>) -> Unit) {

    /**
     * Registers the effects of the block on the given scope.
     */
    override fun invoke(scope: Builder<Any?, Any?>) {
        scope.command(AuthActionInvoker(processor, scope))
        // StartAuthSuspend casts startState to Start, so this block expects a Start action.
        scope.command(StartAuthSuspend(processor, startState))
    }

}
