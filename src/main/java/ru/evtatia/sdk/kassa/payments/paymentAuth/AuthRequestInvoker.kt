package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.i_2.a_2

internal class AuthRequestInvoker(private val processor: AuthProcessor, private val authState: a_2<Any?, Any?>) :
    (suspend () -> Any?) {

    override suspend fun invoke(): Any? {
        // Reads the state once, then returns whatever processor.action gives for it.
        val state = authState.c()
        return processor.action(state)
    }

}
