package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.Step.Builder

internal class StateSyncLambda(
    private val logic: PasswordEnterBusinessLogic,
    private val scope: Builder<PasswordEnter.State, PasswordEnter.Action>
) : suspend () -> PasswordEnter.Action {
    /**
     * scope.state() is read each time invoke runs, not when this lambda is built.
     */
    override suspend fun invoke(): PasswordEnter.Action =
        logic.showState(scope.state())
}
