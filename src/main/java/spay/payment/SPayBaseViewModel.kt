/*
 * Passes its dependencies to MetricBaseViewModel and exposes the event sink as sPaySdkReducer.
 */
package spay.payment

internal abstract class SPayBaseViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    internal val sPaySdkReducer: EventSink,
) : MetricBaseViewModel(
    metricFacade,
    sPayDataContract,
    sPaySdkReducer
)
