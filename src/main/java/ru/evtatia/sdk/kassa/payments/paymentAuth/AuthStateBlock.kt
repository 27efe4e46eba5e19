package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2

/**
 * Class that represents many effects in authorization block's start.
 */
internal class AuthStateBlock(private val processor: AuthProcessor,private val startState: AuthAction): ((a_2<Any?, Any?>) -> Unit) {

    /**
     * Registers the effects of the block on the given scope.
     */
    override fun invoke(scope: a_2<Any?, Any?>) {
        // The invoker receives the scope itself, while the start suspend gets only the processor
        // and startState.
        scope.d(AuthRequestInvoker(processor, scope))
        scope.d(ProcessAuthSuspend(processor, startState))
    }

}
