package ru.evtatia.sdk.auth.api.model

/**
 * A failed auth request, as the interactors hand it to the screens.
 */
open class Failure
