/*
 * Metric reducer that logs a status-view metric when the status error view appears and hands every
 * other SDK event to the base reducer.
 */
package spay.payment

internal class MetricStatusReducer(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    sPaySdkReducer: EventSink,
) : BaseMetricReducer(
    metricFacade,
    sPayDataContract,
    sPaySdkReducer,
) {
    /**
     * New cases must go before else, which delegates to the base.
     */
    override fun onEvent(event: SdkEvent) = when (event) {
        is StatusErrorViewAppeared -> metricFacade.logEvent(
            MetricEvent(
                MetricAction.LC_STATUS_ERROR_VIEW_APPEARED,
                ScreenType.STATUS_VIEW,
                AnalyticsEvent.LC,
                null,
            )
        )

        else -> super.onEvent(event)
    }
}
