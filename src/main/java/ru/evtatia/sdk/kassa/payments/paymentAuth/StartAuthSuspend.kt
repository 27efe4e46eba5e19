/*
 * Suspending command, registered by AuthRetryBlock and AuthSideEffectsInit, that starts
 * authorization with the amount and flag from a Start action.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

/**
 * Start the Authorization process
 *
 */
internal class StartAuthSuspend(private val processor: AuthProcessor, private val startState: AuthAction) :
    (suspend () ->  Any?) {

    override suspend fun invoke(): Any? {
        // startState must be a Start, or this cast throws ClassCastException.
        val start = startState as Start
        return processor.startAuthRepository.startAuth(start.amount, start.linkWalletToApp)
    }
}
