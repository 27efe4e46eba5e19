/*
 * Holds a single shared factory that builds the technical support feature's first step: it starts
 * in the Content state and uses state logic bound to the given scope.
 */
package ru.evtatia.sdk.auth.support.impl

import ru.evtatia.sdk.auth.support.TechnicalSupport
import ru.evtatia.sdk.march.Step
import ru.evtatia.sdk.march.FeatureScope

internal class TechnicalSupportStateFactory private constructor() :
    Function1<FeatureScope<TechnicalSupport.State, TechnicalSupport.Action, TechnicalSupport.Effect>, Step<TechnicalSupport.State, TechnicalSupport.Action>> {

    companion object {
        val instance = TechnicalSupportStateFactory()
    }

    /**
     * Each call makes a new TechnicalSupportStateLogic, so every scope gets its own logic while
     * the factory itself is shared.
     */
    override fun invoke(lp: FeatureScope<TechnicalSupport.State, TechnicalSupport.Action, TechnicalSupport.Effect>) =
        Step.of(
            TechnicalSupport.State.Content,
            TechnicalSupportStateLogic(lp)
        )
}
