/*
 * Wraps an API error entity as an ApiResult variant with readable toString.
 */
package spay.payment

import spay.sdk.domain.model.response.ErrorEntity

internal data class ErrorResult(val errorEntity: ErrorEntity) : ApiResult() {
    override fun toString(): String {
        return "Error(sPayApiError=${errorEntity})"
    }
}
