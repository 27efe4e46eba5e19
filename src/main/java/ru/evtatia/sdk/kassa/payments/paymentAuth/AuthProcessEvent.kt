package ru.evtatia.sdk.kassa.payments.paymentAuth

/**
 * Events of a running authorization process.
 */
internal abstract class AuthProcessEvent : AuthAction()
