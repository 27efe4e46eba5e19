package ru.evtatia.sdk.auth.api.model

/**
 * A failed auth request, as the interactors hand it to the screens.
 */
open class Failure

/**
 * The process the request was for has expired: the screen shows its expire dialog, whose confirm
 * resets the process (a screen without the dialog resets it at once).
 */
object ProcessExpired : Failure()
