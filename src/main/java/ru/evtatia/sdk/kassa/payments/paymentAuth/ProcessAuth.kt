package ru.evtatia.sdk.kassa.payments.paymentAuth

/**
 * Asks to go on with the authorization process [processId].
 */
internal data class ProcessAuth(val processId: String) : AuthAction()
