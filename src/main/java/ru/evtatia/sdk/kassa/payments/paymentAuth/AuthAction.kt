package ru.evtatia.sdk.kassa.payments.paymentAuth

/**
 * Actions of the payment authorization flow.
 */
internal abstract class AuthAction
