/*
 * An error value that carries an ErrorEntity response and passes 0 to BaseError.
 */
package spay.payment

import spay.sdk.domain.model.response.ErrorEntity

internal data class HandleCreateOtpSdkError(
    val errorResponse: ErrorEntity
) : BaseError(0)
