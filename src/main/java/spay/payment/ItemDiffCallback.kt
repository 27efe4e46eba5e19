package spay.payment

/**
 * Both checks compare only the card id.
 */
class ItemDiffCallback : DiffItemCallback() {
    override fun areItemsTheSame(oldItem: CardItem, newItem: CardItem): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: CardItem, newItem: CardItem): Boolean = oldItem.id == newItem.id
}
