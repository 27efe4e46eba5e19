/*
 * Suspending command that passes the builder's state, read when invoked, to the processor's action
 * and returns its result.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.Step.Builder

internal class AuthResultInvoker(private val processor: AuthProcessor, private val authState: Builder<Any?, Any?>) :
    (suspend () -> Any?) {

    override suspend fun invoke(): Any? {
       return processor.action(authState.state())
    }

}
