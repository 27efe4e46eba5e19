/*
 * Passes a CreateNewAccount action's process data, prefilled email and back-stack flag to
 * interactor.setEmail and returns the action it produces.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount

suspend fun SelectAccountBusinessLogic.createNewAccount(action: SelectAccount.Action): SelectAccount.Action {
    action as SelectAccount.Action.CreateNewAccount
    return interactor.setEmail(action.processType, action.processId, action.prefilledEmail, action.addToBackStack)
}
