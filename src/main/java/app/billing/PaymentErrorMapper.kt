/*
 * Turns a payment error payload into a Russian message for the user. The map's "error" entry is
 * parsed as JSON, and the code at cancellation_details.reason picks one of a fixed set of
 * messages. Any failure along the way yields one generic fallback message.
 */
package app.billing

import org.json.JSONObject

class PaymentErrorMapper{
    private val okStatusLow = 299
    private val okStatusHigh = 300
    fun toUserMessage(errorData: Map<String, Any?>):String {
        return try {
            // A missing entry becomes the text "null", which JSONObject rejects, so it ends in the
            // fallback. trimIndent strips shared leading indentation and blank first and last
            // lines before parsing.
            val json = errorData["error"].toString().trimIndent()
            val error = JSONObject(json)
            // Throws when the key is absent or not an object, which the catch below turns into the
            // generic message.
            val cancellationDetails = error.getJSONObject("cancellation_details")
            // getString throws if reason is absent. A known code maps to its own message and an
            // unknown one is echoed back. For example, "foo" gives the unknown-error text with foo
            // in it, while {"reason":"card_expired"} gives the expired-card text.
            when (val reason = cancellationDetails.getString("reason")) {
                "general_decline" -> "Общий отказ. Попробуйте другую карту или свяжитесь с банком."
                "payment_method_restricted" -> "Способ оплаты ограничен. Пожалуйста, выберите другой."
                "payment_method_limit_exceeded" -> "Превышен лимит на способ оплаты. Выберите другой способ."
                "3d_secure_failed" -> "Ошибка проверки 3D Secure. Пожалуйста, проверьте данные вашей карты и попробуйте снова."
                "identification_required" -> "Требуется идентификация. Пожалуйста, предоставьте дополнительные данные."
                "invalid_csc" -> "Неверный код CVV/CVC. Пожалуйста, проверьте данные и попробуйте еще раз."
                "unsupported_mobile_operator" -> "Неподдерживаемый оператор мобильной связи."
                "card_expired" -> "Срок действия Вашей карты истёк. Пожалуйста, обновите информацию о карте."
                "insufficient_funds" -> "Недостаточно средств на счете. Пополните счет и повторите попытку."
                "invalid_card_number" -> "Неверный номер карты. Пожалуйста, проверьте данные и попробуйте еще раз."
                "country_forbidden" -> "Эта транзакция не разрешена в вашей стране."
                "canceled_by_merchant" -> "Транзакция была отменена продавцом."
                "expired_on_confirmation" -> "Транзакция истекла при подтверждении."
                "expired_on_capture" -> "Транзакция истекла при списании средств."
                "fraud_suspected" -> "Подозрение на мошенничество. Пожалуйста, свяжитесь с поддержкой."
                "internal_timeout" -> "Внутренний тайм-аут. Пожалуйста, попробуйте позже."
                "call_issuer" -> "Отказано банком. Пожалуйста, свяжитесь с вашим банком для решения этой проблемы."
                "issuer_unavailable" -> "Банк-эмитент недоступен. Попробуйте позже или свяжитесь с банком."
                "deal_expired" -> "Сделка истекла. Пожалуйста, обратитесь к продавцу для дополнительной информации."
                "permission_revoked" -> "Разрешение отозвано. Пожалуйста, обратитесь к администратору."
                else -> "Произошла неизвестная ошибка $reason. Пожалуйста, свяжитесь с службой поддержки."
            }
        }
        catch (_:Exception){
            "Произошла неизвестная ошибка. Пожалуйста, свяжитесь с службой поддержки."
        }
    }

    companion object
}
