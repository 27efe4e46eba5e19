/*
 * Wraps the password of a SetGeneratedPassword action in a ShowGeneratedPassword effect and emits
 * it through logic.showEffect; other action types make the cast throw.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class ShowGeneratedPasswordEffect(
    private val logic: PasswordCreateBusinessLogic,
    private val action: PasswordCreate.Action
) {
    suspend operator fun invoke() {
        logic.showEffect(
            PasswordCreate.Effect.ShowGeneratedPassword((action as PasswordCreate.Action.SetGeneratedPassword).password)
        )
    }
}
