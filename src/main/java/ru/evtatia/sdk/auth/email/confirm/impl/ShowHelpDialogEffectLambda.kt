/*
 * Sends the fixed ShowHelp effect to showEffect, reading no action or state.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ShowHelpDialogEffectLambda(
    private val logic: EmailConfirmBusinessLogic
) {
    suspend operator fun invoke() {
        logic.showEffect(EmailConfirm.Effect.ShowHelp)
    }
}
