/*
 * Wraps a list-of-cards response body as an ErrorState subtype.
 */
package spay.payment

import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

class ListOfCardsResult(val listOfCardsResponseBody: ListOfCardsResponseBody) : ErrorState() {

    /**
     * Equality depends only on the response body.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListOfCardsResult) return false

        if (listOfCardsResponseBody != other.listOfCardsResponseBody) return false

        return true
    }

    /**
     * Delegates hashCode to the body, so two results holding equal bodies hash the same.
     */
    override fun hashCode(): Int {
        return listOfCardsResponseBody.hashCode()
    }

    override fun toString(): String {
        return "ListOfCardsResult(listOfCardsResponseBody=$listOfCardsResponseBody)"
    }
}
