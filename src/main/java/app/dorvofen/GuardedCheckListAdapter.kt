/*
 * Lists Geozone-to-Boolean entries as checkbox rows and reports each tap to checkListener with the
 * zone id and the new checked state. On bind, a row's checked state comes from the map, and the
 * row is disabled when it is the only checked entry. That rule reads the whole map, so it relies
 * on the setter's full refresh to re-check every row after the caller assigns updated values. The
 * caller owns the map, and taps do not change it here.
 */
package app.dorvofen

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.norleren.gl.Containers.Geozone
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

class GuardedCheckListAdapter(
    var checkListener: ((id: String, checked: Boolean) -> Unit)? = null
) : RecyclerView.Adapter<GuardedCheckListAdapter.ItemHolder>() {

    /**
     * Rows follow the assigned map's iteration order, and the guard below counts its true values.
     */
    var items: Map<Geozone, Boolean> = mapOf()
        set(value) {
            field = value
            // A full refresh is needed here because one entry's value can change whether other
            // rows are enabled.
            notifyDataSetChanged()
        }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Geozone, value: Boolean) {
            val textView = itemView.findViewById<CheckBox>(R.id.checkbox)
            textView.text = item.name
            textView.isChecked = value
            // The last checked item cannot be unchecked
            textView.isEnabled = !(textView.isChecked && items.values.filter { it }.count() <= 1)
            textView.setOnClickAction { view ->
                val checkBox = view as? CheckBox ?: return@setOnClickAction
                // The zone id must be non-null; !! throws otherwise. The map is not updated here,
                // so the guard only applies again after the caller assigns new items.
                checkListener?.invoke(item.id!!,checkBox.isChecked)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val context = parent.context
        val internals = AnkoInternals
        // Row: a linear layout holding a single checkbox
        val layout = _LinearLayout(internals.wrapContextIfNeeded(context, 0))
        // Built on the row's context so it picks up that context's theme.
        val checkBox = AppCompatCheckBox(internals.wrapContextIfNeeded(internals.getContext(layout), 0))
        checkBox.id = R.id.checkbox
        checkBox.textSize = 16f
        checkBox.textColor = Color.WHITE
        checkBox.padding = checkBox.context.dip(8)
        checkBox.highlightColor = Color.GREEN
        checkBox.setButtonDrawable(AppCompatResources.getDrawable(checkBox.context, R.drawable.checkbox))
        internals.addView(layout, checkBox)
        val params = LinearLayout.LayoutParams(matchParent, wrapContent)
        // Gives a 5dp gap above each checkbox, with the checkbox filling the row width.
        params.topMargin = layout.context.dip(5)
        checkBox.layoutParams = params
        return ItemHolder(layout)
    }

    override fun getItemCount(): Int = items.size


    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // The map is copied to a list so position can pick the entry in iteration order, e.g.
        // position 0 is the first zone.
        val items = items.toList()
        holder.bind(items[position].first,items[position].second)
    }

}
