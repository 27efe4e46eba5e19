/*
 * Converts a ForgotEmailSuccess action into a ShowNextStep effect carrying its process, emitted
 * through showEffect.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ShowNextStepEffectLambda(
    private val logic: EmailConfirmBusinessLogic,
    private val action: EmailConfirm.Action
) {
    suspend operator fun invoke() {
        // Any other action type makes the cast throw.
        logic.showEffect(
            EmailConfirm.Effect.ShowNextStep(
                process = (action as EmailConfirm.Action.ForgotEmailSuccess).process
            )
        )
    }
}
