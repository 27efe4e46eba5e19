package ru.evtatia.sdk.auth.support.impl

import ru.evtatia.sdk.auth.support.TechnicalSupport
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class TechnicalSupportStateLogic(
    private val provider: FeatureScope<TechnicalSupport.State, TechnicalSupport.Action, TechnicalSupport.Effect>
) : (a_2<TechnicalSupport.State, TechnicalSupport.Action>) -> Unit {
    override fun invoke(scope: a_2<TechnicalSupport.State, TechnicalSupport.Action>) {
        scope.d { provider.showState()(scope.c()) }
    }
}
