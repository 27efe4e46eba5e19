/*
 * Casts the action to SelectAccount, which throws for any other subtype, and returns whatever
 * action the interactor's expiration check yields.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount

suspend fun SelectAccountBusinessLogic.checkExpiration(action: SelectAccount.Action): SelectAccount.Action {
    action as SelectAccount.Action.SelectAccount
    return interactor.checkExpiration(action.processId, action.expireAt, action.uid, action.processType)
}
