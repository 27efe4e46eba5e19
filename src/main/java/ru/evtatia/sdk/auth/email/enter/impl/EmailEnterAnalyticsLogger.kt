package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.email.enter.EmailEnter

/**
 * Told of every action the screen handles.
 */
fun interface EmailEnterAnalyticsLogger {
    fun onAction(state: EmailEnter.State, action: EmailEnter.Action)
}
