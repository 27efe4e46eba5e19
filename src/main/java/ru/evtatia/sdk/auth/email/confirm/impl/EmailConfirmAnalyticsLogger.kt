package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm

/**
 * Told of every action the screen handles.
 */
fun interface EmailConfirmAnalyticsLogger {
    fun onAction(state: EmailConfirm.State, action: EmailConfirm.Action)
}
