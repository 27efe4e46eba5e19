/*
 * Emits the ResetProcess effect through logic.showEffect; the effect carries no data, so no action
 * is needed.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class ShowResetProcessEffect(
    private val logic: PasswordCreateBusinessLogic
) {
    suspend operator fun invoke() {
        logic.showEffect(PasswordCreate.Effect.ResetProcess)
    }
}
