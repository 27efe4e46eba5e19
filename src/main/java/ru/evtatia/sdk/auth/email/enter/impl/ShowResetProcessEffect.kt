/*
 * Emits the ResetProcess effect through showEffect and needs no action or state input.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter

internal class ShowResetProcessEffect(
    private val businessLogic: EmailEnterBusinessLogic
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        businessLogic.showEffect(EmailEnter.Effect.ResetProcess)
    }
}
