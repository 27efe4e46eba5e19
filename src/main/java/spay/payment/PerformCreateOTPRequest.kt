package spay.payment

/**
 * Событие выполнения запроса на создание одноразового пароля.
 *
 * @property request - запрос на создание одноразового пароля.
 * @property actionOnSuccess - действие для выполнения при успешном создании одноразового пароля.
 *
 * @see SelectPaymentToolLambda
 * @see OtpRequest
 * @see ErrorState
 */
internal data class PerformCreateOTPRequest(
    val request: OtpRequest,
    val actionOnSuccess: SelectPaymentToolLambda
) : ErrorState()
