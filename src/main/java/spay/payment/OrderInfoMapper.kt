/*
 * Flow collector that turns each cards-list response into OrderDetails and forwards it to the
 * delegate collector. The formatted amount comes from the response, but the currency comes from
 * the current value of cardsHolder.cardsFlow.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

class OrderInfoMapper(
    private val delegate: FlowCollector<OrderDetails>,
    private val cardsHolder: CardsHolder,
) : FlowCollector<ListOfCardsResponseBody> {
    override suspend fun emit(value: ListOfCardsResponseBody) {
        // A missing amount, currency or merchant name each becomes an empty string rather than
        // null.
        delegate.emit(
            OrderDetails(
                amount = OrderFormatArgs(
                    resId = R.string.order_amount_format,
                    args = listOf(
                        value.orderInfo.orderAmount?.let { AmountFormatter.formatAmount(it.amount) } ?: "",
                        cardsHolder.cardsFlow.value?.orderInfo?.orderAmount?.currency ?: "",
                    ),
                ),
                payerName = value.merchantInfo?.merchantName.orEmpty().resolvable(),
            ),
        )
    }
}
