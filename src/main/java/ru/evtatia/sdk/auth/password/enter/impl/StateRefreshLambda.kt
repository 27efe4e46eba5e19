/*
 * Suspend callback that asks the business logic for the next action, based on the builder's state.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.Step.Builder

internal class StateRefreshLambda(
    private val logic: PasswordEnterBusinessLogic,
    private val scope: Builder<PasswordEnter.State, PasswordEnter.Action>
) : suspend () -> PasswordEnter.Action {
    /**
     * The state is read at each call, not at construction.
     */
    override suspend fun invoke(): PasswordEnter.Action =
        logic.showState(scope.state())
}
