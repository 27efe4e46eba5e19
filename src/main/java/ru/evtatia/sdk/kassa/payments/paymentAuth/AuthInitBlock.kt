package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder

/**
 * Class that represents an effect in authorization block's start.
 */
internal class AuthInitBlock(private val processor: AuthProcessor): ((Builder<Any?, Any?>) -> Unit) {

    /**
     * Registers the effect of the block on the given scope.
     */
    override fun invoke(scope: Builder<Any?, Any?>) {
        // Only one effect is registered here, and it is bound to the scope passed in.
        scope.command(AuthResultInvoker(processor, scope))
    }

}
