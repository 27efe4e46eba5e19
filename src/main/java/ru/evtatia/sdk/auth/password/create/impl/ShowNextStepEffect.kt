/*
 * Wraps the process of a SetPasswordSuccess action in a ShowNextStep effect and emits it through
 * logic.showEffect; other action types make the cast throw.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class ShowNextStepEffect(
    private val logic: PasswordCreateBusinessLogic,
    private val action: PasswordCreate.Action
) {
    suspend operator fun invoke() {
        logic.showEffect(
            PasswordCreate.Effect.ShowNextStep((action as PasswordCreate.Action.SetPasswordSuccess).process)
        )
    }
}
