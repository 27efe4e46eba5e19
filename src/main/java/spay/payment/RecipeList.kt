/*
 * RecipeListFragment uses a bare RecyclerView, built in code, as its whole binding, and
 * RecipeListAdapter fills it with one plain TextView row per item; the static count is shared by
 * every instance.
 */
package spay.payment

import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/* The plain list screen that RecipeListCollector fills: one text row per item. */

class ListBinding(@JvmField val recyclerView: RecyclerView) : ViewBinding {
    override fun getRoot(): RecyclerView = recyclerView
}

class RecipeListFragment : BaseFragment<ViewModel, ListBinding>() {
    /**
     * requireContext() throws unless the fragment is attached, so this must only run once it has a
     * context.
     */
    override fun createViewBinding() = ListBinding(RecyclerView(requireContext()))

    companion object {
        /** The list's count, which RecipeListCollector reads. */
        @JvmField
        var count = 0
    }
}

class RecipeListAdapter(private val items: List<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun getItemCount() = items.size

    /**
     * A null item shows as the text "null", because toString is called on the nullable element.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].toString()
    }
}
