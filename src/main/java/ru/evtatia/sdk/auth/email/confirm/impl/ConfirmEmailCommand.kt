/*
 * Wraps a code submission as a suspending call that sends the code held in the valid state to the
 * interactor and returns the action it yields.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.State

internal class ConfirmEmailCommand(
    private val logic: EmailConfirmBusinessLogic,
    private val valid: State.Valid,
    private val action: Action
) : suspend () -> Action {
    /**
     * The stored action must be a Submit, or the cast throws ClassCastException.
     */
    override suspend operator fun invoke(): Action =
        logic.interactor.confirmEmail(
            code = valid.code,
            action = action as Action.Submit,
        )
}
