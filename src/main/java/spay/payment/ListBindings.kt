package spay.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import kotlin.jvm.functions.Function3

/* Bindings of the card list's rows, built by CardSelectionHeaderInflater and OrderAmountItemInflater. */

/** The header row over the cards (R.layout.spay_rv_item_card_selection_header). */
class SpayRvItemCardSelectionHeaderBinding(
    val root: LinearLayoutCompat,
    val text: AppCompatTextView,
    val rootView: View
) : ViewBinding {
    override fun getRoot(): View = root
}

/** A text row (TextItemDelegate) uses the header row's layout. */
typealias TextItemBinding = SpayRvItemCardSelectionHeaderBinding

/** The order amount row (R.layout.T): a title and the amount. */
class OrderAmountBinding(
    val root: ConstraintLayout,
    val title: AppCompatTextView,
    val info: AppCompatTextView
) : ViewBinding {
    override fun getRoot(): View = root
}

/** One kind of row of a delegating list: which items it shows, their ids and how it binds them. */
abstract class AdapterDelegate<T, B : ViewBinding>(val inflate: Function3<LayoutInflater, ViewGroup?, Boolean, B>) {
    abstract fun itemId(item: T): Int
    abstract fun isForViewType(item: Any): Boolean
    abstract fun bind(holder: B, item: T)
}

/** A row with one text. */
data class TextItem(val text: StatusState)
