package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

internal class ActionHandlerLambda(
    private val provider: FeatureScope<PasswordEnter.State, PasswordEnter.Action, PasswordEnter.Effect>
) : (Builder<PasswordEnter.State, PasswordEnter.Action>) -> Unit {
    /**
     * The scope passed here is captured in the new lambda, whose reads happen only when it is
     * later invoked.
     */
    override fun invoke(scope: Builder<PasswordEnter.State, PasswordEnter.Action>) {
        // Hands the action produced for the current state over to the scope
        scope.command(HandlerActionLambda(provider, scope))
    }
}
