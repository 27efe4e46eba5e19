/*
 * Carries an authorization string together with a SpasiboBonusesRequestBody as one parameter
 * object.
 */
package spay.payment

import spay.sdk.domain.model.request.SpasiboBonusesRequestBody

internal data class GetSpasiboBonusesUseCaseRequestParams(
    val authorization: String,
    val spasiboBonusesRequestBody: SpasiboBonusesRequestBody
)
