/*
 * Gives the response's card list; a null response yields null.
 */
package spay.payment

import spay.sdk.domain.model.response.OrderScreenDataResponse

fun cardsListSelector(response: OrderScreenDataResponse?) = response?.listOfCardsResponseBody
