package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class ProgressStateSource(
    private val provider: FeatureScope<AuthFinishingSuccess.State, AuthFinishingSuccess.Action, AuthFinishingSuccess.Effect>
) : (Builder<AuthFinishingSuccess.State, AuthFinishingSuccess.Action>) -> Unit {
    override fun invoke(scope: Builder<AuthFinishingSuccess.State, AuthFinishingSuccess.Action>) {
        scope.command { provider.showState()(scope.state()) }
    }
}
