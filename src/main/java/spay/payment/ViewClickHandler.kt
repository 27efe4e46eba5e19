/*
 * Returns a click listener that ignores the clicked view and dispatches CardClickEvent to the
 * owner's CardListViewModel.
 */
package spay.payment

import android.view.View

fun cardClickListener(ownerProvider: ViewModelOwner): (View) -> Unit = {
    val cardListViewModel = ownerProvider.viewModel() as CardListViewModel
    cardListViewModel.dispatch(CardClickEvent)
}
