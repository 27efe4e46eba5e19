package ru.evtatia.sdk.auth.finishing.failure.impl

import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class AuthFinishingFailureInitialSource(
    private val provider: FeatureScope<AuthFinishingFailure.State, AuthFinishingFailure.Action, AuthFinishingFailure.Effect>
) : (Builder<AuthFinishingFailure.State, AuthFinishingFailure.Action>) -> Unit {
    override fun invoke(scope: Builder<AuthFinishingFailure.State, AuthFinishingFailure.Action>) {
        scope.command { provider.showState()(scope.state()) }
    }
}
