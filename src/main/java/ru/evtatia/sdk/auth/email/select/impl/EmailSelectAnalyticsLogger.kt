package ru.evtatia.sdk.auth.email.select.impl

import ru.evtatia.sdk.auth.email.select.EmailSelect

/**
 * Told of every action the screen handles.
 */
fun interface EmailSelectAnalyticsLogger {
    fun onAction(state: EmailSelect.State, action: EmailSelect.Action)
}
