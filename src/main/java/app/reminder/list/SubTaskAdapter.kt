/*
 * Shows a task's subtasks as checkbox rows built in code, one per entry of subTasks, ordered by
 * the HashMap's unsorted value iteration. Tapping a checkbox calls onToggle with the subtask id
 * and checked state when isEditable is set; otherwise it shows a toast and restores the stored
 * state. Checkboxes are disabled in the activity's done view.
 */
package app.reminder.list

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import app.util.setOnClickAction
import com.norleren.gl.R
import com.norleren.gl.Containers.Subtask
import com.norleren.gl.view.activity.GeoReminderActivity
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class SubTaskAdapter(
    private val activity: GeoReminderActivity,
    val isEditable:Boolean,
    var onToggle: (((key:String,checked:Boolean) ->Unit)?) = null
) : RecyclerView.Adapter<SubTaskAdapter.SubTaskViewHolder>() {

    /**
     * Only assigning a new map notifies the list; changing the map in place does not.
     */
    var subTasks: HashMap<String, Subtask> = HashMap()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubTaskViewHolder =
        SubTaskViewHolder(parent.context.verticalLayout {
            ankoView({ AppCompatCheckBox(it) }, 0) {
                // bind finds the checkbox by this id.
                id = R.id.subTaskCheckBox
                textSize = 16f
                // -1 is the ARGB int 0xFFFFFFFF, opaque white.
                textColor = -1
                padding = dip(8)
                setHighlightColor(Color.GREEN)
                buttonDrawable = AppCompatResources.getDrawable(activity, R.drawable.checkmark_drawable)
            }.lparams(matchParent, wrapContent) { bottomMargin = dip(5) }
        } as LinearLayout)

    inner class SubTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun bind(subTask: Subtask) {
            itemView.findViewById<CheckBox>(R.id.subTaskCheckBox).apply {
                text = subTask.desc
                isChecked = subTask.done
                // The else branch replaces all flags with anti-aliasing alone, clearing any
                // strike-through left from a recycled row.
                if (isChecked)
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                else paintFlags = Paint.ANTI_ALIAS_FLAG //reset
                isEnabled = !activity.showDone()
                setOnClickAction {
                    val view = it as? CheckBox ?: return@setOnClickAction
                    if (isEditable) {
                        // Passes the checkbox's checked state at click time, not subTask.done.
                        onToggle?.invoke(subTask.id, view.isChecked)
                    } else {
                        activity.showToast(R.string.stmtTaskIsAlreadyDone)//not allowed, restore the previous state
                        // Reverts the checkbox to the stored value, undoing the tap.
                        view.isChecked = subTask.done
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: SubTaskViewHolder, position: Int) {
        // A fresh list of values is built on each bind, so positions depend on the map's current
        // iteration order.
        val subTask = subTasks.values.toList()[position]
        holder.bind(subTask)
    }

    override fun getItemCount() = subTasks.size

}
