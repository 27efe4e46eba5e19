/*
 * Suspending call that fetches the current state from the step builder and hands it to the logic's
 * showState, returning the action produced.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.march.Step.Builder

internal class ShowCurrentStateSecond(
    private val logic: EmailConfirmBusinessLogic,
    private val store: Builder<EmailConfirm.State, Action>
) : suspend () -> Action {
    override suspend operator fun invoke(): Action = with(logic) { showState(store.state()) }
}
