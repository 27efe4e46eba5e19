package ru.evtatia.sdk.auth.email.select.impl

/**
 * The host's requests for choosing the e-mail; the screen calls none of them yet.
 */
interface EmailSelectInteractor
