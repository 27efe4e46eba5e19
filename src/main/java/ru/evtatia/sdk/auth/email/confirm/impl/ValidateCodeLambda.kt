/*
 * Runs interactor validation on the code and secret length of a Progress state, returning the
 * resulting action.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ValidateCodeLambda(
    private val logic: EmailConfirmBusinessLogic,
    private val progress: EmailConfirm.State.Progress
) {

    suspend operator fun invoke(): EmailConfirm.Action {
        return logic.interactor.validateCode(progress.code, progress.secretLength)
    }
}
