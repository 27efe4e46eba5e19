package ru.evtatia.sdk.auth.support.impl

import ru.evtatia.sdk.auth.support.TechnicalSupport
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class TechnicalSupportStateLogic(
    private val provider: FeatureScope<TechnicalSupport.State, TechnicalSupport.Action, TechnicalSupport.Effect>
) : (Builder<TechnicalSupport.State, TechnicalSupport.Action>) -> Unit {
    override fun invoke(scope: Builder<TechnicalSupport.State, TechnicalSupport.Action>) {
        scope.command { provider.showState()(scope.state()) }
    }
}
