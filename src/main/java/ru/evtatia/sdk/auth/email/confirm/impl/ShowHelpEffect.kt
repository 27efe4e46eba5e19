/*
 * Suspend command that shows the ShowHelp effect through the business logic each time it is
 * invoked, returning Unit.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ShowHelpEffect(
    private val businessLogic: EmailConfirmBusinessLogic
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        businessLogic.showEffect(EmailConfirm.Effect.ShowHelp)
    }
}
