package spay.payment

/**
 * Записывает полученное значение как Long в [PaymentViewModel.amount].
 */
internal class SetLongValueLambda(private val viewModel: PaymentViewModel) : ((Any?) -> Unit) {
    /**
     * Throws ClassCastException for non-Number input; fractions are truncated, so 12.9 stores 12.
     */
    override fun invoke(value: Any?) {
        viewModel.amount.value = (value as Number).toLong()
    }
}
