package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess

/**
 * Told of every action the screen handles.
 */
fun interface AuthFinishingAnalyticsLogger {
    fun onAction(state: AuthFinishingSuccess.State, action: AuthFinishingSuccess.Action)
}
