package ru.evtatia.sdk.auth.nickname.impl

import ru.evtatia.sdk.auth.nickname.Nickname

/**
 * Told of every action the screen handles.
 */
fun interface NicknameAnalyticsLogger {
    fun onAction(state: Nickname.State, action: Nickname.Action)
}
