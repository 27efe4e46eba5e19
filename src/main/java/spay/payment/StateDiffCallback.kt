/*
 * Compares two ListState snapshots for RecyclerView's DiffUtil. Items match when the delegates for
 * their view types give equal ids. Contents match by item equality.
 */
package spay.payment

import androidx.recyclerview.widget.DiffUtil

internal class StateDiffCallback(
    private val oldState: ListState,
    private val newState: ListState
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldState.items.size
    }

    override fun getNewListSize(): Int {
        return newState.items.size
    }

    /**
     * Each side's delegate is looked up by that state's own view type, so items of different types
     * still count as the same if their ids are equal.
     */
    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val oldDelegate = oldState.delegates[oldState.getItemViewType(oldPosition)]
        val oldItem = oldState.items[oldPosition]
        val oldItemId = oldDelegate.itemId(oldItem)
        val newDelegate = newState.delegates[newState.getItemViewType(newPosition)]
        val newItem = newState.items[newPosition]
        return oldItemId == newDelegate.itemId(newItem)
    }

    /**
     * Compares contents with the items' own equals; DiffUtil calls this only for pairs that
     * areItemsTheSame has matched.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldDelegate = oldState.delegates[oldState.getItemViewType(oldItemPosition)]
        val oldItem = oldState.items[oldItemPosition]
        val newDelegate = newState.delegates[newState.getItemViewType(newItemPosition)]
        val newItem = newState.items[newItemPosition]
        return oldItem == newItem
    }
}
