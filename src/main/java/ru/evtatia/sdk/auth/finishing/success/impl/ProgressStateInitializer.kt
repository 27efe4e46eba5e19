package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.FeatureScope

internal object ProgressStateInitializer {
    /**
     * The initial state is always Progress, with its source built from the given component.
     */
    val instance: (FeatureScope<AuthFinishingSuccess.State, AuthFinishingSuccess.Action, AuthFinishingSuccess.Effect>) -> Any = { component ->
        i_2.c.a(
            AuthFinishingSuccess.State.Progress,
            ProgressStateSource(component)
        )
    }
}
