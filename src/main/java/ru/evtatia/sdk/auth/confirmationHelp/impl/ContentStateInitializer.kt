package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.FeatureScope

internal class ContentStateInitializer : (FeatureScope<ConfirmationHelp.State, ConfirmationHelp.Action, ConfirmationHelp.Effect>) -> Any {

    override fun invoke(provide: FeatureScope<ConfirmationHelp.State, ConfirmationHelp.Action, ConfirmationHelp.Effect>): Any {
        // Initial state is always Content, and the handler shares this same provide.
        return i_2.c.a(
            ConfirmationHelp.State.Content,
            ConfirmationHelpHandler(provide)
        )
    }
}
