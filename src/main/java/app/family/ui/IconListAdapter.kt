/*
 * Shows member ids as 40dp icons in a RecyclerView. The backing list is the caller's MutableList,
 * which addItem and removeItem change in place while notifying the exact position. Each icon loads
 * asynchronously through MemberMarker and is set on the UI thread.
 */
package app.family.ui

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.map.MemberMarker
import org.jetbrains.anko.dip

class IconListAdapter(
    private val ma: Activity,
    private val subs: MutableList<String>
) : RecyclerView.Adapter<IconListAdapter.IconViewHolder>() {

    fun addItem(id: String) {
        subs.add(id)
        notifyItemInserted(subs.size - 1)
    }

    fun removeItem(id: String) {
        val index = subs.indexOf(id)
        Log.d("clickrc", id)
        Log.d("clickrc", subs.toString())
        Log.d("clickrc", index.toString())
        // Ids not in the list are ignored. With duplicates, only the first occurrence is removed.
        if (index == -1) return
        subs.removeAt(index)
        notifyItemRemoved(index)
    }

    fun getItems(): List<String> {
        // Returns the same list the adapter mutates, not a copy.
        return subs;
    }

    class IconViewHolder(itemView: ImageView) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView
    }

    fun loadIcon(holder: IconViewHolder, position: Int) {
        val id = subs[position]
        // The tag records which id this recycled view now shows. The callback checks it so that a
        // late load for an earlier id cannot overwrite the icon.
        holder.icon.tag = id
        MemberMarker(id).load {
            ma.runOnUiThread {
                if (holder.icon.tag == id) holder.icon.setImageDrawable(it)
            }
        }
    }

    override fun getItemCount() = subs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val imageView = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                context.dip(40),
                context.dip(40)
            ).apply {
                // A negative start margin of half the width pulls each icon 20dp back over its
                // neighbour.
                marginStart = -context.dip(20)
            }
        }
        return IconViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        loadIcon(holder, position)
    }
}
