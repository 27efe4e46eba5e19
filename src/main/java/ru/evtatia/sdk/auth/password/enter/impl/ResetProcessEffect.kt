/*
 * Emits the ResetProcess effect through logic.showEffect and returns no action.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter

internal class ResetProcessEffect(
    private val logic: PasswordEnterBusinessLogic
) {

    suspend operator fun invoke() {
        logic.showEffect(PasswordEnter.Effect.ResetProcess)
    }
}
