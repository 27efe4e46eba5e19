/*
 * Pairs an authorization string with a payment order request body. Equality and hash cover both
 * fields.
 */
package spay.payment

import spay.sdk.domain.model.request.PaymentOrderRequestBody

class GetPaymentOrderParams(
    val authorization: String,
    val paymentOrderRequestBody: PaymentOrderRequestBody
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetPaymentOrderParams) return false

        if (authorization != other.authorization) return false
        if (paymentOrderRequestBody != other.paymentOrderRequestBody) return false

        return true
    }

    /**
     * Combines the two hashes as 31 * authorization hash + body hash, which matches equals.
     */
    override fun hashCode(): Int {
        var result = authorization.hashCode()
        result = 31 * result + paymentOrderRequestBody.hashCode()
        return result
    }

    /**
     * Logs show the label GetPaymentOrderUseCaseRequestParams, not the class name.
     */
    override fun toString(): String {
        return "GetPaymentOrderUseCaseRequestParams(authorization=$authorization, paymentOrderRequestBody=$paymentOrderRequestBody)"
    }
}
