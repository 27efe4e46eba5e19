package ru.evtatia.sdk.kassa.payments.paymentAuth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Step
import ru.evtatia.sdk.march.FeatureScope

/**
 * The payment authorization's store: it waits for the host's Start (StartAuthAction), then runs
 * [PaymentAuthBusinessLogic] over the given repositories.
 */
internal class PaymentAuthViewModelFactory(
    private val startAuthRepository: StartAuthRepository,
    private val processAuthRepository: ProcessAuthRepository
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored and a RuntimeViewModel is always returned, hence the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RuntimeViewModel<Any?, Any?, Any?>(
            FEATURE_PAYMENT_AUTH,
            { Step.of(null, AuthInitBlock(processor())) },
            { PaymentAuthBusinessLogic(processor()) }
        ) as T
    }

    private fun FeatureScope<Any?, Any?, Any?>.processor() = AuthProcessor(showState(), showEffect(), startAuthRepository, processAuthRepository)

    companion object {
        private const val FEATURE_PAYMENT_AUTH = "PaymentAuth"
    }
}
