/*
 * Shapes the card-list reply as nested data classes: the order amount, the merchant name and the
 * payer's cards.
 */
package spay.sdk.domain.model.response.listOfCards

/** The order (amount in kopecks), the merchant and the payer's cards. */
data class ListOfCardsResponseBody(
    val orderInfo: OrderInfo,
    val merchantInfo: MerchantInfo?,
    val paymentToolInfo: PaymentToolInfo
) {
    data class OrderInfo(val orderAmount: OrderAmount?)

    data class OrderAmount(val amount: Long, val currency: String?)

    data class MerchantInfo(val merchantName: String?)

    data class PaymentToolInfo(val toolList: List<Tool>?) {
        /**
         * cardNumber and priorityCard are always present; countAdditionalCards may be null.
         */
        data class Tool(val cardNumber: String, val priorityCard: Boolean, val countAdditionalCards: Int?)
    }
}
