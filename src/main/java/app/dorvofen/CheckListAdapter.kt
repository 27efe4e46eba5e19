/*
 * Shows each entry of a Member-to-Boolean map as a row holding one checkbox, labelled with the
 * member's name and ticked when the map value is true. A tap passes the member id and the
 * checkbox's new state to checkListener. The adapter never edits items itself, so the caller must
 * assign an updated map to keep rows in step. Assigning the map refreshes every row.
 */
package app.dorvofen

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.norleren.gl.Containers.Member
import com.norleren.gl.R
import android.ext.setOnClickAction
import androidx.appcompat.content.res.AppCompatResources
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class CheckListAdapter(
    var checkListener: ((id: String, checked: Boolean) -> Unit)? = null
) : RecyclerView.Adapter<CheckListAdapter.ItemHolder>() {

    /**
     * Row order is the map's iteration order. The default empty LinkedHashMap keeps insertion
     * order.
     */
    var items: Map<Member, Boolean> = LinkedHashMap()
        set(value) {
            field = value
            // Every assignment rebinds all rows, because no per-item change is computed.
            notifyDataSetChanged()
        }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Member, value: Boolean) {
            // This is the checkbox given R.id.checkbox in onCreateViewHolder.
            val textView = itemView.findViewById<CheckBox>(R.id.checkbox)
            textView.text = item.name
            textView.isChecked = value
            textView.setOnClickAction { view ->
                val checkBox = view as? CheckBox ?: return@setOnClickAction
                // The state sent is the one after the tap; item.id must be non-null or !! throws.
                checkListener?.invoke(item.id!!,checkBox.isChecked)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val context = parent.context
        val internals = AnkoInternals
        // Row: a linear layout holding a single checkbox
        val layout = _LinearLayout(internals.wrapContextIfNeeded(context, 0))
        // The checkbox is built on the row's context, so it inherits any theme applied there.
        val checkBox = AppCompatCheckBox(internals.wrapContextIfNeeded(internals.getContext(layout), 0))
        checkBox.id = R.id.checkbox
        checkBox.textSize = 16f
        checkBox.textColor = Color.WHITE
        checkBox.padding = checkBox.context.dip(8)
        checkBox.highlightColor = Color.GREEN
        checkBox.setButtonDrawable(AppCompatResources.getDrawable(checkBox.context, R.drawable.checkbox))
        internals.addView(layout, checkBox)
        // The layout params are set after addView: full row width and a 5dp gap above each
        // checkbox.
        val params = LinearLayout.LayoutParams(matchParent, wrapContent)
        params.topMargin = layout.context.dip(5)
        checkBox.layoutParams = params
        return ItemHolder(layout)
    }

    override fun getItemCount(): Int = items.size


    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // The map is copied to a list on each bind so position can index it, e.g. position 2 is
        // the third entry in iteration order.
        val items = items.toList()
        holder.bind(items[position].first, items[position].second)
    }

}
