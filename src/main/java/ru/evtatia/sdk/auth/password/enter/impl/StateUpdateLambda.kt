package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.Step.Builder

internal class StateUpdateLambda(
    private val logic: PasswordEnterBusinessLogic,
    private val scope: Builder<PasswordEnter.State, PasswordEnter.Action>
) : suspend () -> PasswordEnter.Action {
    /**
     * scope.state() is evaluated on every call, so repeated runs may pass different values.
     */
    override suspend fun invoke(): PasswordEnter.Action =
        logic.showState(scope.state())
}
