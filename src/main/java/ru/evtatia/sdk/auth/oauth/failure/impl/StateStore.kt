package ru.evtatia.sdk.auth.oauth.failure.impl

import ru.evtatia.sdk.auth.oauth.failure.OauthFailure
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class StateStore(
    private val provider: FeatureScope<OauthFailure.State, OauthFailure.Action, OauthFailure.Effect>
) : (a_2<OauthFailure.State, OauthFailure.Action>) -> Unit {
    override fun invoke(scope: a_2<OauthFailure.State, OauthFailure.Action>) {
        scope.d { provider.showState()(scope.c()) }
    }
}
