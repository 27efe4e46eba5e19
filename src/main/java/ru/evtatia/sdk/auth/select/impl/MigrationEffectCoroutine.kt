/*
 * Copies a MigrateAccount action's uid, process type, process id and expiry into a
 * ShowMigrationStep effect.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount

suspend fun SelectAccountBusinessLogic.migrationEffect(action: SelectAccount.Action) {
    // Any other action subtype throws ClassCastException here, before an effect is shown.
    action as SelectAccount.Action.MigrateAccount
    showEffect(
        SelectAccount.Effect.ShowMigrationStep(
            action.uid,
            action.processType,
            action.processId,
            action.expireAt
        )
    )
}
