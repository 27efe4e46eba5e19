package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.i_2.a_2

internal class AuthActionInvoker(private val processor: AuthProcessor, private val authState: a_2<Any?, Any?>) :
    (suspend () -> Any?) {

    override suspend fun invoke(): Any? {
       // Passes whatever authState.c() returns to processor.action and returns that result.
       return  processor.action(authState.c())
    }

}
