/*
 * Emits ShowRegistrationStep with the registration process of a RegistrationSuccess action; other
 * action types fail the cast.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount

suspend fun SelectAccountBusinessLogic.registrationEffect(action: SelectAccount.Action) {
    action as SelectAccount.Action.RegistrationSuccess
    showEffect(SelectAccount.Effect.ShowRegistrationStep(action.registrationProcess))
}
