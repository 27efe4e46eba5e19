/*
 * Suspend command that shows the ToEmailEntered effect through the business logic whenever
 * invoked, returning Unit.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ToEmailEnteredEffect(
    private val businessLogic: EmailConfirmBusinessLogic
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        businessLogic.showEffect(EmailConfirm.Effect.ToEmailEntered)
    }
}
