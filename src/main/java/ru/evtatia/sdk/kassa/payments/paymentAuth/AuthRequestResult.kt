package ru.evtatia.sdk.kassa.payments.paymentAuth

/**
 * What an auth request gives back: AuthRequired or Success.
 */
internal abstract class AuthRequestResult : AuthAction()
