/*
 * Feeds an ExpandableListView from an array of HelpGroup: each group becomes a bold header row,
 * and each of its HelpElementPart rows becomes a child row below it. Every call builds a fresh
 * TextView; convertView is never reused. The style comes partly from fixed values here and partly
 * from each row's own typeface and size. Child selectability follows the row's expandable flag.
 */
package app.family.ui

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import com.norleren.gl.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

class HelpExpandableAdapter(
    private val data: Array<HelpGroup>
) : BaseExpandableListAdapter() {

    override fun getChild(groupPosition: Int, childPosition: Int): HelpElementPart {
        return data[groupPosition].rows[childPosition]
    }

    override fun getChildId(
        groupPosition: Int,
        childPosition: Int
    ): Long {
        // Packs both indices into one id, e.g. group 2, child 5 gives 205. Ids stay distinct only
        // while every group has fewer than 100 rows.
        return groupPosition * 100L + childPosition
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val context = parent.context
        val row = getChild(groupPosition, childPosition)
        return TextView(context).apply {
            // -1 is the ARGB int with all bits set, i.e. opaque white.
            textColor = -1
            // Overwritten below by the row's own size, so the row's textSize (16 unless the JSON
            // set one) wins.
            textSize = 15f
            setBackgroundColor(ContextCompat.getColor(context, R.color.onSurface))

            this.text = row.text
            this.typeface = row.typeface
            this.textSize = row.textSize.toFloat()
            setPadding(context.dip(16))
        }
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return data[groupPosition].rows.size
    }

    override fun getGroup(groupPosition: Int): HelpGroup {
        return data[groupPosition]
    }

    override fun getGroupCount(): Int {
        return data.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val context = parent.context
        val group = getGroup(groupPosition)
        return TextView(context).apply {
            textColor = -1
            textSize = 17f
            setBackgroundColor(ContextCompat.getColor(context, R.color.sub_title))
            typeface = Typeface.DEFAULT_BOLD
            text = group.title
            setPadding(
                context.dip(32),
                context.dip(16),
                0,
                context.dip(16),
            )
        }
    }

    /**
     * Ids are derived purely from positions, so they stay tied to the same items only while the
     * data array is left unchanged.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(
        groupPosition: Int,
        childPosition: Int
    ): Boolean {
        // Only rows that carry expanded text can be selected.
        return data[groupPosition].rows[childPosition].expandable
    }
}
