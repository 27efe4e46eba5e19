package ru.evtatia.sdk.kassa.payments.model

/**
 * State of an authorization type (the way the user confirms the process).
 */
open class AuthTypeState
