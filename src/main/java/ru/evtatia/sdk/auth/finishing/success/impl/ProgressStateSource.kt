package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class ProgressStateSource(
    private val provider: FeatureScope<AuthFinishingSuccess.State, AuthFinishingSuccess.Action, AuthFinishingSuccess.Effect>
) : (a_2<AuthFinishingSuccess.State, AuthFinishingSuccess.Action>) -> Unit {
    override fun invoke(scope: a_2<AuthFinishingSuccess.State, AuthFinishingSuccess.Action>) {
        scope.d { provider.showState()(scope.c()) }
    }
}
