package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

internal class HandlerActionLambda(
    private val provider: FeatureScope<PasswordEnter.State, PasswordEnter.Action, PasswordEnter.Effect>,
    private val scope: Builder<PasswordEnter.State, PasswordEnter.Action>
) : suspend () -> PasswordEnter.Action {
    /**
     * provider.showState() and scope.state() both run on every call, so neither result is cached between runs.
     */
    override suspend fun invoke(): PasswordEnter.Action =
        provider.showState()(scope.state())
}
