/*
 * Emits the ShowExpireDialog effect through logic.showEffect and, unlike the state steps, returns
 * no action.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter

internal class ShowExpireDialogEffect(
    private val logic: PasswordEnterBusinessLogic
) {

    suspend operator fun invoke() {
        logic.showEffect(PasswordEnter.Effect.ShowExpireDialog)
    }
}
