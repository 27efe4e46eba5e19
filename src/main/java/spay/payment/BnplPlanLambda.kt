/*
 * Yields the response's BNPL plan body; a null response yields null.
 */
package spay.payment

import spay.sdk.domain.model.response.OrderScreenDataResponse

internal class BnplPlanLambda {
    suspend operator fun invoke(response: OrderScreenDataResponse?) =
        response?.paymentPlanBnplResponseBody
}
