/*
 * Suspending call that reads the builder's current state and passes it to the business logic's
 * showState, returning the action that call yields.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.march.Step.Builder

class ShowCurrentState(
    private val logic: EmailConfirmBusinessLogic,
    private val store: Builder<EmailConfirm.State, Action>
) : suspend () -> Action {
    override suspend operator fun invoke(): Action = with(logic) { showState(store.state()) }
}
