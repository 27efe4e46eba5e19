package ru.evtatia.sdk.kassa.payments.paymentAuth

/**
 * Результат: требуется аутентификация
 *
 * @param processId идентификатор процесса аутентификации.
 * Не [null]
 * @param authContextId (optional)
 */
internal data class AuthRequired(
    val authContextId: String?,
    val processId: String
) : AuthRequestResult()
