package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount

/**
 * Told of every action the screen handles.
 */
fun interface SelectAccountAnalyticsLogger {
    fun onAction(state: SelectAccount.State, action: SelectAccount.Action)
}
