/*
 * Combines two WidgetViewState values by returning the first one and ignoring the second.
 */
package spay.payment

internal class FlowTransformLambda {
    suspend operator fun invoke(taskInfo: WidgetViewState, paymentContext: WidgetViewState): WidgetViewState = taskInfo
}
