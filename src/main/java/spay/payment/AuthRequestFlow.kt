/*
 * Emits exactly one authentication result, chosen by which request body is set: with only one of
 * the two bodies present, authenticate is called with it, and with both or neither set, null is
 * emitted without a call.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ErrorState?>.authRequestFlow(requestData: RequestData, service: RequestService) {
    val purchaseBody = requestData.purchaseRequestBody
    val orderIdBody = requestData.orderIdRequestBody
    when {
        purchaseBody != null && orderIdBody != null -> emit(null)
        purchaseBody == null && orderIdBody == null -> emit(null)
        orderIdBody != null -> emit(service.authApi.authenticate(null, orderIdBody))
        purchaseBody != null -> emit(service.authApi.authenticate(purchaseBody, null))
    }
}
