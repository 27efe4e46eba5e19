/*
 * Loads Spasibo bonuses and reports progress to a flow collector. It emits a loading state with a
 * header, calls getBnpl on the client with the request body, and then emits one outcome state. No
 * internet gives a retryable result, and a positive maximum points amount gives the loaded data.
 * Every other case switches the bonuses payment feature off and reports the bonuses as
 * unavailable.
 */
package spay.payment

import kotlin.coroutines.CoroutineContext
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.flow.FlowCollector
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.ErrorEntity
import spay.sdk.domain.model.response.spasibo.SpasiboBonusesResponseBody

internal class SpasiboBonusesFlow(
    private val spasiboBonuses: SpasiboBonuses,
    private val getSpasiboBonusesRequestParams: GetSpasiboBonusesRequestParams,
    private val context: CoroutineContext
) {
    suspend operator fun invoke(report: FlowCollector<IncomingPaymentState>) {
        val bnplHeader = BnplHeader(
            resId = R.string.J,
            args = emptyList()
        )
        val bnplLoadingStatus = BnplLoadingStatus(bnplHeader)
        report.emit(LoadingState(bnplLoadingStatus))

        val response: ContentResponse<SpasiboBonusesResponseBody> =
            (spasiboBonuses.apiClientHolder as SpaySdkClient).getBnpl(getSpasiboBonusesRequestParams.spasiboBonusesRequestBody)

        val event: IncomingPaymentState
        if (response is ContentResponse.Failure) {
            if (response.error == ErrorEntity.NoInternet) {
                // The retry callback gets the same bonuses source, parameters and coroutine
                // context, so it can repeat this load.
                event = NoInternetResult(
                    retryCallback = RetryBonusesFlow(spasiboBonuses, getSpasiboBonusesRequestParams, context)
                )
            } else {
                val feature = spasiboBonuses.features.flags[FeatureTag.S_BONUSES_PAYMENT]
                (feature as? DefaultFeatureHandler)?.let {
                    // Switching the feature off only works when its handler is a
                    // DefaultFeatureHandler. Other handlers or a missing flag are left unchanged.
                    it.enabled = false
                }
                event = BonusesUnavailable
            }
        } else if (response is ContentResponse.Success) {
            val bnpl = response.data
            if (bnpl == null || bnpl.loyaltyAppInfo == null || bnpl.loyaltyAppInfo.maxPointsAmount <= 0) {
                val feature = spasiboBonuses.features.flags[FeatureTag.S_BONUSES_PAYMENT]
                (feature as? DefaultFeatureHandler)?.let {
                    it.enabled = false
                }
                event = BonusesUnavailable
            } else {
                event = BonusesLoaded(response.data)
            }
        } else {
            throw NoWhenBranchMatchedException()
        }
        report.emit(event)
    }
}
