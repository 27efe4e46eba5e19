package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the accounts and waits for the view's choice.
 */
internal class SelectAccountInitialCommand(
    private val feature: FeatureScope<SelectAccount.State, SelectAccount.Action, SelectAccount.Effect>
) : (a_2<SelectAccount.State, SelectAccount.Action>) -> Unit {
    override fun invoke(scope: a_2<SelectAccount.State, SelectAccount.Action>) {
        scope.d { scope.featureState(feature) }
    }
}
