package ru.evtatia.sdk.auth.finishing.failure.impl

import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class AuthFinishingFailureInitialSource(
    private val provider: FeatureScope<AuthFinishingFailure.State, AuthFinishingFailure.Action, AuthFinishingFailure.Effect>
) : (a_2<AuthFinishingFailure.State, AuthFinishingFailure.Action>) -> Unit {
    override fun invoke(scope: a_2<AuthFinishingFailure.State, AuthFinishingFailure.Action>) {
        scope.d { provider.showState()(scope.c()) }
    }
}
