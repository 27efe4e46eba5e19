/*
 * Suspending command that reads the builder's current state when it runs and returns the
 * processor's action result for that state.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.Step.Builder

internal class AuthRequestInvoker(private val processor: AuthProcessor, private val authState: Builder<Any?, Any?>) :
    (suspend () -> Any?) {

    override suspend fun invoke(): Any? {
        // The state is read on each call, not captured at construction.
        val state = authState.state()
        return processor.action(state)
    }

}
