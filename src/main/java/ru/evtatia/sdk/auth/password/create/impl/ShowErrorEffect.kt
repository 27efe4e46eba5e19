/*
 * Wraps the error of a SetPasswordFail action in a ShowError effect and emits it through
 * logic.showEffect; other action types make the cast throw.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class ShowErrorEffect(
    private val logic: PasswordCreateBusinessLogic,
    private val action: PasswordCreate.Action
) {
    suspend operator fun invoke() {
        logic.showEffect(
            PasswordCreate.Effect.ShowError((action as PasswordCreate.Action.SetPasswordFail).error)
        )
    }
}
