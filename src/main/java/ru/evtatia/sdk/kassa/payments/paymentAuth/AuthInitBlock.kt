package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2

/**
 * Class that represents an effect in authorization block's start.
 */
internal class AuthInitBlock(private val processor: AuthProcessor): ((a_2<Any?, Any?>) -> Unit) {

    /**
     * Registers the effect of the block on the given scope.
     */
    override fun invoke(scope: a_2<Any?, Any?>) {
        // Only one effect is registered here, and it is bound to the scope passed in.
        scope.d(AuthResultInvoker(processor, scope))
    }

}
