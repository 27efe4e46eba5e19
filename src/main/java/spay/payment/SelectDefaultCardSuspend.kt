package spay.payment

import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

class SelectDefaultCardSuspend(private val viewModel: CardListViewModel) {
    suspend operator fun invoke(body: ListOfCardsResponseBody): ListOfCardsResponseBody.PaymentToolInfo.Tool? {
        // The first tool is taken when present, so an empty toolList yields null
        // here. A missing listOfCards or toolList yields null as well.
        val list = if (viewModel.selectFirstCard) {
            viewModel.listOfCards.value?.paymentToolInfo?.toolList?.firstOrNull()
        } else {
            (viewModel.cardSelection as CardSelectionStore).state.value.selectedCard ?:
            (viewModel.listOfCards.value?.paymentToolInfo?.toolList?.firstOrNull {
            it.priorityCard }
                ?: viewModel.listOfCards.value?.paymentToolInfo?.toolList?.firstOrNull())
        }
        list?.let {
            // The store is only updated when a card was found, so a null result keeps the previous
            // selection.
            val selection = viewModel.cardSelection as CardSelectionStore
            selection.state.value = selection.state.value.copy(selectedCard = it)
        }
        // Card items are rebuilt from the provider on every call, even when no card was chosen.
        viewModel.cardItems.value = (viewModel.cardsProvider.getCards().map {
            CardItem(it.first, it.second)
        }).toList()
        return list
    }
}
