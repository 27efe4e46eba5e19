package spay.payment

import kotlinx.coroutines.flow.FlowCollector
import ru.evtatia.sdk.kassa.payments.R

/**
 * Показывает итоговую сумму с валютой в поле spaySlobActvTotal.
 */
internal class SpaySlobTotalCollector(
    private val owner: PaymentMethodsFragment
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val total = value as SlobTotal
        // A null binding means the view is gone, so emit throws MissingBindingException.
        val binding = owner.binding ?: throw MissingBindingException

        // A null currency is passed as an empty string, so R.string.D always gets both arguments.
        binding.spaySlobActvTotal.text = binding.spaySlobActvTotal.context
            .getString(
                R.string.D,
                AmountFormatter.formatAmount(total.amount),
                total.currency ?: ""
            )
    }

}
