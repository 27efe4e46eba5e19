/*
 * Wraps the failure of a PasswordCreateFailure action in a ShowFailure effect and emits it through
 * logic.showEffect; other action types make the cast throw.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class ShowFailureEffect(
    private val logic: PasswordCreateBusinessLogic,
    private val action: PasswordCreate.Action
) {
    suspend operator fun invoke() {
        logic.showEffect(
            PasswordCreate.Effect.ShowFailure((action as PasswordCreate.Action.PasswordCreateFailure).failure)
        )
    }
}
