/*
 * Suspending call that hands a CheckExpiration action to the interactor's expiration check and
 * yields the interactor's resulting action.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter

internal class CheckExpirationAction(
    private val businessLogic: EmailEnterBusinessLogic,
    private val action: EmailEnter.Action
) : suspend () -> EmailEnter.Action {
    override suspend operator fun invoke(): EmailEnter.Action {
        // The cast throws ClassCastException for any other action type.
        return businessLogic.interactor.checkExpiration(action as EmailEnter.Action.CheckExpiration)
    }
}
