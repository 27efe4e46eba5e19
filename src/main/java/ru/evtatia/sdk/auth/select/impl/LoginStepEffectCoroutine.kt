/*
 * Emits ShowLoginStep with the login process of a SelectAccountSuccess action; other action types
 * throw at the cast.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount

suspend fun SelectAccountBusinessLogic.loginStepEffect(action: SelectAccount.Action) {
    action as SelectAccount.Action.SelectAccountSuccess
    showEffect(SelectAccount.Effect.ShowLoginStep(action.loginProcess))
}
