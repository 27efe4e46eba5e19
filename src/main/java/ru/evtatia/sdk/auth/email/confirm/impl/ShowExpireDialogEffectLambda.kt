/*
 * Emits ShowExpireDialog via the business logic's showEffect; it reads no input and returns no
 * action.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ShowExpireDialogEffectLambda(
    private val logic: EmailConfirmBusinessLogic
) {
    suspend operator fun invoke() {
        logic.showEffect(EmailConfirm.Effect.ShowExpireDialog)
    }
}
