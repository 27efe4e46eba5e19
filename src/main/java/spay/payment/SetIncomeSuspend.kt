/*
 * Replaces the card selection store's state value with income when run is called.
 */
package spay.payment

internal class SetIncomeSuspend(
    private val viewModel: CardSelectionViewModel,
    private val income: CardSelectionState
) {
    suspend fun run() {
        viewModel.cardSelectionStore.state.value = income
    }
}
