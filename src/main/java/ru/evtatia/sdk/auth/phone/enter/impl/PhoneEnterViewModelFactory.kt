/*
 * Builds the phone-entry screen's view model as a RuntimeViewModel from two lambdas, one giving
 * the first step and one building the business logic. The interactor and optional analytics logger
 * held here reach the logic only through that second lambda.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Step

internal class PhoneEnterViewModelFactory(
    private val interactor: BasePhoneEnterInteractor,
    private val analyticsLogger: PhoneEnterAnalyticsLogger?
): ViewModelProvider.Factory {

    companion object {
        /**
         * Passed to RuntimeViewModel as the feature's name.
         */
        private const val FEATURE_PHONE_ENTER = "PhoneEnter"
    }

    /**
     * modelClass is ignored and a RuntimeViewModel is always returned, so a caller asking for
     * another type gets a ClassCastException where it uses the result.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return RuntimeViewModel(
            FEATURE_PHONE_ENTER,
            // the feature starts in the pre-load state
            { Step.of(PhoneEnter.State.PreLoad, PhoneEnterSource(this)) },
            {
                // showState(), showEffect() and source() are resolved inside this lambda, while
                // the interactor and the possibly null analyticsLogger are the factory's own
                // fields.
                PhoneEnterBusinessLogic(
                    showState(),
                    showEffect(),
                    source(),
                    interactor,
                    analyticsLogger
                )
            }
        ) as T
    }
}
