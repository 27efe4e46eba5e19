package ru.evtatia.sdk.auth.confirmationHelp.impl

import ru.evtatia.sdk.march.k_2

internal class BusinessLogicInitializer : (k_2) -> Any {

    override fun invoke(provide: k_2): Any {
        // Values from provide go in positionally as b, a, then c.
        return ConfirmationHelpBusinessLogic(provide.b(), provide.a(), provide.c())
    }
}
