/*
 * Pulls the order amount's currency from the response; any null along the chain yields null.
 */
package spay.payment

import spay.sdk.domain.model.response.OrderScreenDataResponse

class OrderCurrencyExtractor : suspend (OrderScreenDataResponse?) -> String? {

	override suspend fun invoke(orderInfoResponse: OrderScreenDataResponse?): String? =
		orderInfoResponse?.listOfCardsResponseBody?.orderInfo?.orderAmount?.currency
}
