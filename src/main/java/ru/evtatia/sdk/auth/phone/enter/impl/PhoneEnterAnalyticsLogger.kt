package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter

/**
 * Told of every action the screen handles.
 */
fun interface PhoneEnterAnalyticsLogger {
    fun onAction(state: PhoneEnter.State, action: PhoneEnter.Action)
}
