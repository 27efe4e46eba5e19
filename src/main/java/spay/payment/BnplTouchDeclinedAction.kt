/*
 * Handles the user declining touch: sends a TOUCH_DECLINED_BY_USER metric, tells the BNPL feature
 * listener it is disabled, then asks the presenter to finish.
 */
package spay.payment

class BnplTouchDeclinedAction(val viewModel: BnplViewModel) {

    operator fun invoke() {
        viewModel.metricsService.sendEvent(
            MetricEvent(
                MetricAction.TOUCH_DECLINED_BY_USER,
                ScreenType.BNPL_VIEW,
                AnalyticsEvent.TOUCH
            )
        )
        // Skipped when no BNPL listener is registered. The next cast requires the presenter to be
        // a PresenterImpl.
        viewModel.featuresHandler.listeners[FeatureTag.BNPL]?.onEvent(IsEnabledByUser(false))
        (viewModel.presenter as PresenterImpl).handleEvent(
            (PresenterEvent(source = BnplSource, shouldFinish = true))
        )
    }
}
