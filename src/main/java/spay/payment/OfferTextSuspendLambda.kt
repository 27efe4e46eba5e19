/*
 * Parses a BNPL plan response's offer text into a BnplOffer. When that yields one, OfferShownEvent
 * with its text is sent through the view model's analyticsSender. A null body, text or parse
 * result returns null without an event.
 */
package spay.payment

import kotlinx.coroutines.Dispatchers
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody

suspend fun offerTextSuspendLambda(offerBody: PaymentPlanBnplResponseBody?, removeHintServiceHolder: BnplViewModel): BnplOffer? {
    val offerText = offerBody?.offerText
    val offerDomain = if (offerText != null) OfferTextParser.parse(offerText) else null
    if (offerDomain != null) {
        Dispatchers.IO
        removeHintServiceHolder.analyticsSender.send(OfferShownEvent(offerDomain.text))
    }
    return offerDomain
}
