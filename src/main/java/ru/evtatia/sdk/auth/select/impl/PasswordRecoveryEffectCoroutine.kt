/*
 * Emits ShowPasswordRecoveryStep with the recovery process from a
 * PasswordRecoverySelectAccountSuccess action; other actions fail the cast.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount

suspend fun SelectAccountBusinessLogic.passwordRecoveryEffect(action: SelectAccount.Action) {
    action as SelectAccount.Action.PasswordRecoverySelectAccountSuccess
    showEffect(SelectAccount.Effect.ShowPasswordRecoveryStep(action.passwordRecoveryProcess))
}
