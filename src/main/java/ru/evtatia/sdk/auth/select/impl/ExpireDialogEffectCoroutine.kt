/*
 * Emits the ShowExpireDialog effect; it takes no action and returns nothing.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount

suspend fun SelectAccountBusinessLogic.expireDialogEffect() {
    showEffect(SelectAccount.Effect.ShowExpireDialog)
}
