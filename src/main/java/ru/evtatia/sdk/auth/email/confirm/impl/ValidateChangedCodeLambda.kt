/*
 * Validates the code and secret length from a CodeChanged action through the interactor and
 * returns its resulting action.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ValidateChangedCodeLambda(
    private val logic: EmailConfirmBusinessLogic,
    private val action: EmailConfirm.Action
) {
    suspend operator fun invoke(): EmailConfirm.Action {
        // Non-CodeChanged actions make the cast throw.
        return logic.interactor.validateCode(
            (action as EmailConfirm.Action.CodeChanged).code,
            (action as EmailConfirm.Action.CodeChanged).secretLength
        )
    }
}
