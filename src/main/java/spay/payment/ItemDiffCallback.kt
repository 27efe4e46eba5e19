package spay.payment

import androidx.recyclerview.widget.DiffUtil

/**
 * Items are matched by card id; contents are compared in full.
 */
class ItemDiffCallback : DiffUtil.ItemCallback<CardItem>() {
    override fun areItemsTheSame(oldItem: CardItem, newItem: CardItem): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: CardItem, newItem: CardItem): Boolean = oldItem == newItem
}
