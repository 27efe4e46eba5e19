package ru.evtatia.sdk.auth.support.impl

import ru.evtatia.sdk.auth.support.TechnicalSupport
import ru.evtatia.sdk.march.k_2

/**
 * A single shared instance builds a new business logic on every call.
 */
internal class TechnicalSupportLogicFactory private constructor() :
    Function1<k_2<TechnicalSupport.State, TechnicalSupport.Action, TechnicalSupport.Effect>, TechnicalSupportBusinessLogic> {

    companion object {
        val instance = TechnicalSupportLogicFactory()
    }

    /**
     * The order b(), a(), c() must match the TechnicalSupportBusinessLogic constructor.
     */
    override fun invoke(lp: k_2<TechnicalSupport.State, TechnicalSupport.Action, TechnicalSupport.Effect>) =
        TechnicalSupportBusinessLogic(
            lp.b(),
            lp.a(),
            lp.c()
        )
}
