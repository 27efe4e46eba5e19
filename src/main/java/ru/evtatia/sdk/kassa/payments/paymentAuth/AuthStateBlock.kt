package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder

/**
 * Class that represents many effects in authorization block's start.
 */
internal class AuthStateBlock(private val processor: AuthProcessor,private val startState: AuthAction): ((Builder<Any?, Any?>) -> Unit) {

    /**
     * Registers the effects of the block on the given scope.
     */
    override fun invoke(scope: Builder<Any?, Any?>) {
        // The invoker receives the scope itself, while the start suspend gets only the processor
        // and startState.
        scope.command(AuthRequestInvoker(processor, scope))
        scope.command(ProcessAuthSuspend(processor, startState))
    }

}
