package ru.evtatia.sdk.kassa.payments.model

/**
 * Data of an authorization process, as the auth repositories return it.
 */
open class AuthData
