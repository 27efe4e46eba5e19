/*
 * Shows the tasks of one reminder as cards in a RecyclerView and sends each user action to the
 * hosting GeoReminderActivity or to the Firebase database. setTasks replaces and sorts the list
 * and rebinds every row. Each TaskViewHolder.bind then does several things: it picks the creator
 * action, wires the checkbox through a role check to onToggle, and chooses a time label and marker
 * according to whether the viewer is the owner. It also builds nested adapters for subscriber
 * icons and subtasks. Subtask toggles write one done flag under the reminder's path and can prompt
 * the user to complete the parent task.
 */
package app.reminder.list

import android.graphics.drawable.GradientDrawable
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dorvofen.TaskEditDialog
import app.core.FirebaseEnvironment
import app.family.ui.IconListAdapter
import app.geoloc.ui.dismissDialog
import app.geoloc.ui.getKglFromActivity
import app.map.MemberMarker
import android.ext.Clock
import app.util.setOnClickAction
import com.norleren.gl.Containers.Task2
import com.norleren.gl.R
import com.norleren.gl.view.activity.GeoReminderActivity
import java.util.Calendar
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textResource

/**
 * onToggle receives a task id and the requested done state and may be null, so every call is
 * optional. remindId names the reminder used both in database paths and when looking up the
 * reminder for editing.
 */
class TaskListAdapter(ma: GeoReminderActivity, val remindId: String, private var onToggle: ((String, Boolean) -> Unit)?) : RecyclerView.Adapter<TaskListAdapter.TaskViewHolder>() {

    private val activity: GeoReminderActivity = ma
    /**
     * Replaced only by setTasks, which stores a sorted copy.
     */
    private var tasks: List<Task2> = emptyList()


    /**
     * Gets the date text from Android's DateUtils, with minute resolution, a one-day transition
     * and no flags. For a timestamp from today, only the text before the first comma is kept,
     * which leaves out any clock-time suffix. If there is no comma, the whole string is returned.
     */
    fun formatRelativeTime(timestamp: Long): String {
        val isSameDay = isSameDay(timestamp)
        val relativeTime: CharSequence = DateUtils.getRelativeDateTimeString(
            activity,
            timestamp,
            DateUtils.MINUTE_IN_MILLIS,
            DateUtils.DAY_IN_MILLIS,
            0
        )
        return if (isSameDay) {
            val parts: Array<String> = relativeTime.split(",").toTypedArray()
            parts[0]
        } else {
            relativeTime.toString()
        }
    }

    /**
     * Compares year and day-of-year in the default time zone. Two instants on the same calendar
     * day match even if they are nearly 24 hours apart.
     */
    private fun isSameDay(timestamp: Long): Boolean {
        val today = Calendar.getInstance()
        val todayDay = today[Calendar.DAY_OF_YEAR]
        val todayYear = today[Calendar.YEAR]

        val taskDate = Calendar.getInstance()
        taskDate.timeInMillis = timestamp
        val taskDay = taskDate[Calendar.DAY_OF_YEAR]
        val taskYear = taskDate[Calendar.YEAR]
        return todayDay == taskDay && todayYear == taskYear
    }

    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Sets every view in the row on each call, so state left over from an earlier bind of the
         * same holder is overwritten.
         */
        fun bind(task: Task2) {

            val ivCreatorIcon = itemView.findViewById<ImageView>(R.id.ivCreatorIcon)
            // Only the task's creator gets the delete (owner) or edit action.
            if (task.creatorId == activity.selfId()) {
                ivCreatorIcon.visibility = View.VISIBLE

                if (activity.isOwner()) {
                    ivCreatorIcon.imageResource = R.drawable.ic_delete

                    val deleteTask: (View) -> Unit = { deleteTask(task, it) }
                    ivCreatorIcon.setOnClickListener(deleteTask)
                } else {
                    val editTask: (View) -> Unit = { showEditDialog(task, it) }
                    ivCreatorIcon.setOnClickListener(editTask)
                }
            } else {
                ivCreatorIcon.visibility = View.GONE
            }

            val checkboxTask = itemView.findViewById<CheckBox>(R.id.checkboxTask)
            checkboxTask.text = task.desc
            checkboxTask.isChecked = task.done

            // The CheckBox has already flipped its checked state by the time this runs, so
            // isChecked is the state the user is asking for.
            checkboxTask.setOnClickAction { view: View ->
                val checkbox = view as? CheckBox ?: return@setOnClickAction

                val member = activity.getKglFromActivity().getCurrentMember()

                // A member with a restricted role may only toggle tasks they subscribed to or created.
                if (member.role &&
                    activity.selfId() !in task.subs.keys && task.creatorId != activity.selfId()
                ) {
                    activity.showToast(R.string.not_task_owner)
                    // Puts the box back to the stored state, because the click has already toggled
                    // it.
                    checkbox.isChecked = task.done
                    return@setOnClickAction
                }
                onToggle?.invoke(task.id, checkbox.isChecked)

            }

            val ivCompleteIcon = itemView.findViewById<ImageView>(R.id.ivMarker)
            val tvDayAgo = itemView.findViewById<TextView>(R.id.tvTime)

            // Owners see completion data: completeDate and the approved subscriber's marker. Other
            // viewers see the task's own date and the creator's marker.
            if (activity.isOwner()) {
                // An open task has no completeDate and shows the "today" label, as does a date not
                // yet in the past.
                if (task.completeDate != null && task.completeDate!! < Clock.now()) {
                    var relativeTime = formatRelativeTime(task.completeDate!!)
                    // Any result whose first character is '0' is replaced with the localized
                    // "today" string.
                    if (relativeTime[0] == '0') {
                        relativeTime = activity.getString(R.string.today)
                    }
                    tvDayAgo.text = relativeTime
                } else {
                    tvDayAgo.textResource = R.string.today
                }

                val approved = task.subs.filterValues { it }
                // Takes the first subscriber whose map value is true, in the map's iteration
                // order. For subs {a=false, b=true}, this picks b. If there is none, it falls back
                // to the creator.
                val approvedUserId = approved.toList().firstOrNull()?.first ?: task.creatorId
                val marker = MemberMarker(approvedUserId)
                marker.loadMarker(
                    callback = { bitmap ->
                        activity.runOnUiThread {
                            ivCompleteIcon.setImageBitmap(bitmap)
                        }
                    }
                )
            } else {
                if (task.date < Clock.now()) {
                    var relativeTime = formatRelativeTime(task.date)
                    if (relativeTime[0] == '0') {
                        relativeTime = activity.getString(R.string.today)
                    }
                    tvDayAgo.text = relativeTime
                } else {
                    tvDayAgo.textResource = R.string.today
                }
                val marker = MemberMarker(task.creatorId)
                marker.loadMarker(
                    callback = { bitmap ->
                        activity.runOnUiThread {
                            ivCompleteIcon.setImageBitmap(bitmap)
                        }
                    }
                )
            }


            val rvSubscriberIcons = itemView.findViewById<RecyclerView>(R.id.rvSubscriberIcons)
            // Builds a new icon adapter from the subscriber ids on every bind. The layout manager
            // is set once in onCreateViewHolder.
            rvSubscriberIcons.adapter =
                IconListAdapter(activity, task.subs.keys.toMutableList())

            val subTasks = task.subtasks
            val layoutSubtasks: LinearLayout = itemView.findViewById(R.id.layoutSubtasks)
            // Starts out hidden, so a task with null or empty subtasks shows no subtask section.
            layoutSubtasks.visibility = View.GONE
            if (subTasks != null) {
                if (subTasks.isNotEmpty()) {
                    layoutSubtasks.visibility = View.VISIBLE
                    val rvSubTasks = itemView.findViewById<RecyclerView>(R.id.rvSubTasks)

                    val haveRightsA =  task.subs.containsKey(activity.selfId())
                    val haveRightsB = task.creatorId == activity.selfId()
                    // Subtasks can be toggled only by a subscriber or the creator. This is checked
                    // without the role test used for the main checkbox.
                    val adapter =
                        SubTaskAdapter(activity, haveRightsA || haveRightsB)
                    adapter.subTasks = subTasks

                    // Updates the in-memory task first and then writes only the one done flag at
                    // families/{familyKey}/reminders/{remindId}/tasks/{taskId}/subtasks/{subId}/done.
                    adapter.onToggle = { subId: String, done: Boolean ->
                        task.completeSubtask(subId, done)
                        val databaseRef = FirebaseEnvironment.instance.getDatabaseReference()
                        databaseRef.child("families")
                            .child(activity.getKglFromActivity().familyKey)
                            .child("reminders")
                            .child(remindId)
                            .child("tasks")
                            .child(task.id)
                            .child("subtasks")
                            .child(subId).child("done").setValue(done)

                        if (task.subtasks!!.values.all { it.done }) {
                            // When every subtask is done after this toggle, the user is asked
                            // whether to complete the parent. Yes goes through the same onToggle
                            // as the main checkbox.
                            val message = activity.resources.getString(R.string.complete_all_subtasks, task.desc)
                            val dialog = activity.alert(message)
                            dialog.positiveButton(
                                android.R.string.yes
                            ) {
                                onToggle?.invoke(task.id, true)
                                it.dismissDialog()
                            }
                            dialog.negativeButton(
                                android.R.string.no
                            ) {
                                it.dismissDialog()
                            }
                            dialog.show()

                        }
                        adapter.subTasks = task.subtasks!!
                    }

                    rvSubTasks.adapter = adapter
                }
            }
        }
        private fun deleteTask(task: Task2, view: View) {
            val remindId = remindId

            val kglActivity = activity.getKglFromActivity()
            val taskId = task.id
            // The screen reloads only when the activity reports that the delete succeeded.
            if (kglActivity.deleteTask(remindId, taskId)) {
                activity.reload()
            }
        }
        private fun showEditDialog(task: Task2, view: View) {
            val kglActivity = activity.getKglFromActivity()
            val remindId = remindId
            val geozones = kglActivity.getGeozones()
            val reminder = geozones[remindId]
            // If remindId is not among the activity's geozones, no dialog is shown.
            if (reminder != null) {
                val dialog = TaskEditDialog()
                dialog.bind(activity, reminder, task)
                dialog.show(activity.supportFragmentManager, "GeoReminderDialog")
            }
        }
    }

    override fun getItemCount(): Int = tasks.size

    /**
     * Returning the position makes every row its own view type. A holder is therefore reused only
     * for the same position, at the cost of a fresh inflate for each position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val task = tasks[position]
        Log.d("reminderTask", task.toString())
        holder.bind(task)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reminder_task, parent, false)

        val llTaskContainer = itemView.findViewById<LinearLayout>(R.id.llTaskContainer)
        // Gives each card a white background with 16dp rounded corners, built once per created
        // view.
        val backgroundDrawable = GradientDrawable().apply {
            setColor(ContextCompat.getColor(activity, R.color.white)) // Background color
            cornerRadius = llTaskContainer.context.dip(16).toFloat() // Corner radius
        }
        llTaskContainer.backgroundDrawable = backgroundDrawable

        val rvSubTasks = itemView.findViewById<RecyclerView>(R.id.rvSubTasks)
        rvSubTasks.layoutManager = LinearLayoutManager(parent.context)

        val rvSubscriberIcons = itemView.findViewById<RecyclerView>(R.id.rvSubscriberIcons)
        // The third argument reverses the layout, so subscriber icons are laid out from the end
        // edge.
        rvSubscriberIcons.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, true)

        return TaskViewHolder(itemView)
    }
    

    fun setTasks(value: List<Task2>) {
        // The comparator names are swapped, which sorts by lastModified descending. For example,
        // 100, 300, 200 becomes 300, 200, 100, so the most recently modified task comes first.
        this.tasks = value.sortedWith { second, first -> compareValues(first.lastModified, second.lastModified) }.toMutableList()
        // Refreshes the whole list, because no per-item diff is computed.
        notifyDataSetChanged()
    }

}
