package spay.sdk.domain.model.response

import spay.sdk.domain.model.response.paymentToken.errorResponse.FraudMonCheckResult

/** Why an SDK server call failed. */
sealed class ErrorEntity {
    object NoInternet : ErrorEntity()
    object TimeOut : ErrorEntity()
    object Unknown : ErrorEntity()
    object UnknownApiResult : ErrorEntity()

    /** The server answered with an error code and its text. */
    data class ApiError(val code: Int?, val description: String?) : ErrorEntity()

    /** The payment was refused; the fraud monitor's verdict, when there is one, says why. */
    data class BadRequest(val fraudMonCheckResult: FraudMonCheckResult?) : ErrorEntity()

    /** Paying in parts (BNPL) failed. */
    data class PayBnplPartsFail(val description: String?) : ErrorEntity()
}
