package ru.evtatia.sdk.kassa.payments.paymentAuth

/**
 * Effects of the payment authorization flow.
 */
internal abstract class AuthEffect
