/*
 * Emits the process from a successful recovery as the same ShowNextStep effect used after password
 * entry.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter

internal class ShowRecoveryNextStepEffect(
    private val logic: PasswordEnterBusinessLogic,
    private val action: PasswordEnter.Action
) {

    suspend operator fun invoke() {
        // The action must be a PasswordRecoverySuccess, or this cast throws ClassCastException.
        val process = (action as PasswordEnter.Action.PasswordRecoverySuccess).process
        logic.showEffect(PasswordEnter.Effect.ShowNextStep(process))
    }
}
