/*
 * Produces the ConfirmationHelp starting step: the Content state paired with a
 * ConfirmationHelpHandler bound to the given FeatureScope.
 */
package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp
import ru.evtatia.sdk.march.Step
import ru.evtatia.sdk.march.FeatureScope

internal class ContentStateInitializer : (FeatureScope<ConfirmationHelp.State, ConfirmationHelp.Action, ConfirmationHelp.Effect>) -> Any {

    override fun invoke(provide: FeatureScope<ConfirmationHelp.State, ConfirmationHelp.Action, ConfirmationHelp.Effect>): Any {
        // The handler receives the whole scope, unlike BusinessLogicInitializer, which passes only
        // three values taken from it.
        return Step.of(
            ConfirmationHelp.State.Content,
            ConfirmationHelpHandler(provide)
        )
    }
}
