package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the accounts and waits for the view's choice.
 */
internal class SelectAccountInitialCommand(
    private val feature: FeatureScope<SelectAccount.State, SelectAccount.Action, SelectAccount.Effect>
) : (Builder<SelectAccount.State, SelectAccount.Action>) -> Unit {
    override fun invoke(scope: Builder<SelectAccount.State, SelectAccount.Action>) {
        scope.command { scope.featureState(feature) }
    }
}
