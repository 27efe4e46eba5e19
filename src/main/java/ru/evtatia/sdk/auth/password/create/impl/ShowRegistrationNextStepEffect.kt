/*
 * Emits a ShowRegistrationNextStep effect through logic.showEffect.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class ShowRegistrationNextStepEffect(
    private val logic: PasswordCreateBusinessLogic,
    private val action: PasswordCreate.Action
) {
    suspend operator fun invoke() {
        logic.showEffect(
            PasswordCreate.Effect.ShowRegistrationNextStep(
                (action as PasswordCreate.Action.RegistrationSetPasswordSuccess).process
            )
        )
    }
}
