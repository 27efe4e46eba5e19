package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class ConfirmationHelpHandler(
    private val provider: FeatureScope<ConfirmationHelp.State, ConfirmationHelp.Action, ConfirmationHelp.Effect>
) : (a_2<ConfirmationHelp.State, ConfirmationHelp.Action>) -> Unit {
    override fun invoke(scope: a_2<ConfirmationHelp.State, ConfirmationHelp.Action>) {
        scope.d { provider.showState()(scope.c()) }
    }
}
