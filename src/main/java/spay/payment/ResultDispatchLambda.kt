package spay.payment

/**
 * Dispatches CardListEvent.Default to the holder's view model each time it is invoked.
 */
class ResultDispatchLambda(private val client: ViewModelHolder) : () -> Unit {
    override fun invoke() {
        client.viewModel.dispatch(CardListEvent.Default)
    }
}
