package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.auth.confirmationHelp.ConfirmationHelp
import ru.evtatia.sdk.march.k_2

internal class BusinessLogicInitializer : (k_2<ConfirmationHelp.State, ConfirmationHelp.Action, ConfirmationHelp.Effect>) -> Any {

    override fun invoke(provide: k_2<ConfirmationHelp.State, ConfirmationHelp.Action, ConfirmationHelp.Effect>): Any {
        // Values from provide go in positionally as b, a, then c.
        return ConfirmationHelpBusinessLogic(provide.b(), provide.a(), provide.c())
    }
}
