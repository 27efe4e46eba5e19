package ru.evtatia.sdk.two_fa.domain

/**
 * How the second factor is delivered: one kind per Session subclass.
 */
enum class SessionType {
    SMS,
    PUSH_CODE,
    PUSH_APP
}
