package ru.evtatia.sdk.auth.api.model

/**
 * An auth process (login, registration, enrollment, password recovery) that a step hands on to the
 * next screen.
 */
open class Process(val id: String)
