/*
 * Result of an auth request that succeeded, carrying its process id.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

internal data class Success(val processId: String) : AuthRequestResult()
