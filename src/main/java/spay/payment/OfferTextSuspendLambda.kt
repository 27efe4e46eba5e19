package spay.payment

import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody

suspend fun offerTextSuspendLambda(offerBody: PaymentPlanBnplResponseBody?, removeHintServiceHolder: BnplViewModel): BnplOffer? {
    val offerText = offerBody?.offerText
    // A null body, null offer text or failed parse returns null and sends no analytics.
    val offerDomain = if (offerText != null) OfferTextParser.parse(offerText) else null
    if (offerDomain != null) {
        Ya.c0_2.b()
        // Only successfully parsed offers are reported, using the parsed text.
        removeHintServiceHolder.analyticsSender.send(OfferShownEvent(offerDomain.text))
    }
    return offerDomain
}
