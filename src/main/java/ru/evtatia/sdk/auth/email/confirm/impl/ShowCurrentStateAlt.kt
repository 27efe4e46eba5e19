/*
 * Suspending call that takes the builder's current state and renders it through the business
 * logic's showState, returning the resulting action.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.march.Step.Builder

internal class ShowCurrentStateAlt(
    private val logic: EmailConfirmBusinessLogic,
    private val store: Builder<EmailConfirm.State, Action>
) : suspend () -> Action {
    override suspend operator fun invoke(): Action = with(logic) { showState(store.state()) }
}
