/*
 * Gives the feature's first step: for a given scope, it pairs the Progress state with a
 * ProgressStateSource bound to that same scope.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess
import ru.evtatia.sdk.march.Step
import ru.evtatia.sdk.march.FeatureScope

internal object ProgressStateInitializer {
    val instance: (FeatureScope<AuthFinishingSuccess.State, AuthFinishingSuccess.Action, AuthFinishingSuccess.Effect>) -> Any = { component ->
        Step.of(
            AuthFinishingSuccess.State.Progress,
            ProgressStateSource(component)
        )
    }
}
