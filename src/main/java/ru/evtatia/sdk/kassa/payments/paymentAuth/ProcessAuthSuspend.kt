/*
 * Suspending command, registered by AuthStateBlock, that runs the processor's processAuth call for
 * the process id held in its action.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

/**
 * Processes the authorization
 *
 */
internal class ProcessAuthSuspend(private val processor: AuthProcessor, private val startState: AuthAction) :
    (suspend () ->  Any?) {

    override suspend fun invoke(): Any? {
        // startState must be a ProcessAuth, or this cast throws ClassCastException.
        val startAuth = startState as ProcessAuth
        return processor.processAuthRepository.processAuth(startAuth.processId, true)
    }
}
