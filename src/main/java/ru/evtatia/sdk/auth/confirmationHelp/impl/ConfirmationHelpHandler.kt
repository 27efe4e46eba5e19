package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class ConfirmationHelpHandler(
    private val provider: FeatureScope<ConfirmationHelp.State, ConfirmationHelp.Action, ConfirmationHelp.Effect>
) : (Builder<ConfirmationHelp.State, ConfirmationHelp.Action>) -> Unit {
    override fun invoke(scope: Builder<ConfirmationHelp.State, ConfirmationHelp.Action>) {
        scope.command { provider.showState()(scope.state()) }
    }
}
