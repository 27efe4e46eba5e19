package ru.evtatia.sdk.auth.oauth.failure.impl

import ru.evtatia.sdk.auth.oauth.failure.OauthFailure
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class StateStore(
    private val provider: FeatureScope<OauthFailure.State, OauthFailure.Action, OauthFailure.Effect>
) : (Builder<OauthFailure.State, OauthFailure.Action>) -> Unit {
    override fun invoke(scope: Builder<OauthFailure.State, OauthFailure.Action>) {
        scope.command { provider.showState()(scope.state()) }
    }
}
