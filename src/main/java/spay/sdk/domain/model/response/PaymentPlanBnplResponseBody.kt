package spay.sdk.domain.model.response

import spay.sdk.domain.model.response.bnpl.ButtonBnpl

/** A "pay in parts" (BNPL) plan: its schedule, its button and its offer text. */
data class PaymentPlanBnplResponseBody(
    val graphBnpl: GraphBnpl?,
    val buttonBnpl: ButtonBnpl?,
    val offerText: String?
) {
    data class GraphBnpl(val count: Int, val payments: List<Payment>?)

    /** One part: amount in kopecks, due date. */
    data class Payment(val amount: Long, val date: String, val currencyCode: String)
}
