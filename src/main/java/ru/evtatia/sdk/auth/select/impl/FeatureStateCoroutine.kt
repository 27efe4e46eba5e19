package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

/**
 * Whatever feature.showState() returns when invoked with state() becomes the resulting Action.
 */
suspend fun Builder<SelectAccount.State, SelectAccount.Action>.featureState(feature: FeatureScope<SelectAccount.State, SelectAccount.Action,
        SelectAccount.Effect>): SelectAccount.Action =
    feature.showState().invoke(state())
