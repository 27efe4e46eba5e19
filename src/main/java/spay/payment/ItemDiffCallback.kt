package spay.payment

/**
 * Items are matched by card id; contents are compared in full.
 */
class ItemDiffCallback : DiffItemCallback() {
    override fun areItemsTheSame(oldItem: CardItem, newItem: CardItem): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: CardItem, newItem: CardItem): Boolean = oldItem == newItem
}
