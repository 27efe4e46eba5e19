/*
 * Turns a technical-error action into a ShowFailure effect that carries its failure.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

internal class ShowFailureEffectLambda(
    private val logic: EmailConfirmBusinessLogic,
    private val action: EmailConfirm.Action
) {

    suspend operator fun invoke() {
        // The cast throws ClassCastException unless action is ConfirmEmailTechnicalError.
        val failure = (action as EmailConfirm.Action.ConfirmEmailTechnicalError).failure
        logic.showEffect(EmailConfirm.Effect.ShowFailure(failure))
    }
}
