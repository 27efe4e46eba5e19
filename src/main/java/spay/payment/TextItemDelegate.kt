/*
 * Adapter delegate that accepts TextItem entries, inflates them through
 * CardSelectionHeaderInflater and puts their text into the binding's TextView.
 */
package spay.payment

import android.content.Context
import android.widget.TextView

class TextItemDelegate : AdapterDelegate<TextItem, TextItemBinding>(CardSelectionHeaderInflater) {

    /**
     * Equal texts give equal ids.
     */
    override fun itemId(item: TextItem): Int = item.text.hashCode()

    override fun isForViewType(item: Any): Boolean = item is TextItem

    override fun bind(holder: TextItemBinding, item: TextItem) {
        val context: Context = holder.root.context
        val textView: TextView = holder.text
        // The text is resolved against the row view's context when it is bound.
        textView.text = item.text.resolve(context)
    }
}
