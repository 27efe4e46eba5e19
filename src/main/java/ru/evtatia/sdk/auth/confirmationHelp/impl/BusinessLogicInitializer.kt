/*
 * Builds the ConfirmationHelp business-logic object from a FeatureScope;
 * ConfirmationHelpViewModelFactory hands it to RuntimeViewModel as the second initializer
 * function.
 */
package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp
import ru.evtatia.sdk.march.FeatureScope

internal class BusinessLogicInitializer : (FeatureScope<ConfirmationHelp.State, ConfirmationHelp.Action, ConfirmationHelp.Effect>) -> Any {

    override fun invoke(provide: FeatureScope<ConfirmationHelp.State, ConfirmationHelp.Action, ConfirmationHelp.Effect>): Any {
        // Passes three values taken from the scope, not the scope itself, and returns the result
        // typed only as Any.
        return ConfirmationHelpBusinessLogic(provide.showState(), provide.showEffect(), provide.source())
    }
}
