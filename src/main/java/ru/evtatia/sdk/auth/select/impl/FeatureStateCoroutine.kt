package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

/**
 * Whatever feature.showState() returns when invoked with c() becomes the resulting Action.
 */
suspend fun a_2<SelectAccount.State, SelectAccount.Action>.featureState(feature: FeatureScope<SelectAccount.State, SelectAccount.Action,
        SelectAccount.Effect>): SelectAccount.Action =
    feature.showState().invoke(c())
