package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.Step.Builder

internal class AuthActionInvoker(private val processor: AuthProcessor, private val authState: Builder<Any?, Any?>) :
    (suspend () -> Any?) {

    override suspend fun invoke(): Any? {
       // Passes whatever authState.state() returns to processor.action and returns that result.
       return  processor.action(authState.state())
    }

}
