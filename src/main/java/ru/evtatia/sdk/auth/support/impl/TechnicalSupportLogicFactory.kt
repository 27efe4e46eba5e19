/*
 * Holds a single shared factory that builds the technical support business logic from a feature
 * scope. It passes the logic the scope's state and effect outputs and its action source.
 */
package ru.evtatia.sdk.auth.support.impl

import ru.evtatia.sdk.auth.support.TechnicalSupport
import ru.evtatia.sdk.march.FeatureScope

internal class TechnicalSupportLogicFactory private constructor() :
    Function1<FeatureScope<TechnicalSupport.State, TechnicalSupport.Action, TechnicalSupport.Effect>, TechnicalSupportBusinessLogic> {

    companion object {
        /**
         * The private constructor makes this the only instance. It keeps no state of its own, so
         * one instance serves every scope.
         */
        val instance = TechnicalSupportLogicFactory()
    }

    /**
     * The order showState(), showEffect(), source() must match the TechnicalSupportBusinessLogic constructor.
     */
    override fun invoke(lp: FeatureScope<TechnicalSupport.State, TechnicalSupport.Action, TechnicalSupport.Effect>) =
        TechnicalSupportBusinessLogic(
            lp.showState(),
            lp.showEffect(),
            lp.source()
        )
}
