/*
 * Lists geozone task groups as expandable cards, where each row shows the zone name, a details
 * button and a nested TaskListAdapter holding either done or open tasks. Expansion is tracked by
 * geozone key in expandedKeys: onBindViewHolder snaps each body to full or zero height, and
 * toggleExpand flips the key and animates the change with the ValueAnimator kept in the arrow's
 * tag. Toggling a task updates the group, writes the task to the database, sends pushes once the
 * write succeeds, then reloads items from the activity. toggleExpand relies on the Int position
 * that onBindViewHolder stores in itemView.tag.
 */
package app.reminder.list

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dorvofen.TaskEditDialog
import app.core.FirebaseEnvironment
import app.geoloc.ui.getKglFromActivity
import com.norleren.gl.R
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.Containers.GeozoneTaskGroup
import com.norleren.gl.backend.notifications.PushNotification
import com.norleren.gl.backend.notifications.Pushable
import com.norleren.gl.view.activity.GeoReminderActivity
import kotlin.math.roundToInt
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class GeoReminderAdapter(private val activity: GeoReminderActivity) :
    RecyclerView.Adapter<GeoReminderAdapter.ItemViewHolder>() {
    /**
     * Keyed by geozone key rather than position, so a row's open state follows its zone when items
     * is replaced.
     */
    val expandedKeys = ArrayList<String>()
    /**
     * Stays true for the adapter's lifetime after the requested zone has been expanded once.
     */
    private var requestedExpanded = false
    /**
     * Every assignment rebinds all rows, including the one whose nested adapter triggered the
     * reload.
     */
    var items: List<GeozoneTaskGroup> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(newValue) {
            field = newValue
            notifyDataSetChanged()
        }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Does nothing when the zone key is absent from getKglFromActivity().zones or either
         * argument is null.
         */
        fun bind(zone: Geozone?, group: GeozoneTaskGroup?) {
            if (zone != null && group != null)
                itemView.apply {
                    findViewById<TextView>(R.id.reminderTitle).text = zone.name
                    // In done view the button is hidden; otherwise it opens TaskEditDialog for
                    // this zone.
                    findViewById<TextView>(R.id.details_reminderBtn).let { v ->
                        if (activity.showDone()) {
                            v.visibility =
                                View.GONE
                        } else {
                            v.visibility =
                                View.VISIBLE
                            v.setOnClickListener {
                                showDetailsDialog(zone, it)
                            }
                        }
                    }
                    //expand if requested
                    if (group.geozoneKey == activity.expandedZoneKey() && !requestedExpanded) {
                        // Done once, so one collapse closes the row for good.
                        requestedExpanded = true
                        expandedKeys.add(group.geozoneKey)
                    }

                    // A new TaskListAdapter is built on every bind; its callback receives the task
                    // key and the new checked state.
                    val adapter = TaskListAdapter(
                        activity, group.geozoneKey
                    ) { key, checked ->
                        group.completeTask(key, checked, activity.selfId())
                        // completeTask runs first, so the task read back and written is the
                        // updated one; an unknown key stops here with no write and no reload.
                        val task = group.getTaskById(key) ?: return@TaskListAdapter
                        FirebaseEnvironment.instance.databaseReference
                            .child("families")
                            .child(activity.getKglFromActivity().familyKey)
                            .child("reminders")
                            .child(group.geozoneKey)
                            .child("tasks")
                            .child(key)
                            .setValue(task)
                            .addOnSuccessListener {
                                // Notifications go out only after the write succeeds: subscribers
                                // plus the creator, minus activity.selfId().
                                val subscribers = task.subs.keys.toMutableSet()
                                // A set removes duplicates, e.g. subs {a, b}, creator c, self a
                                // gives pushes to b and c only, and a creator who is also a
                                // subscriber gets one push.
                                subscribers.add(task.creatorId)
                                subscribers.remove(activity.selfId())
                                for (subscriber in subscribers) {
                                    PushNotification(
                                        if (checked) Pushable.COMPLETE_TASK
                                        else Pushable.UNDO_TASK,
                                        task.desc,
                                        group.geozoneKey
                                    ).send(subscriber)
                                }
                            }
                        // Runs right away, without waiting for the database write to finish.
                        items = activity.taskGroups()
                        if (items.isEmpty()) {
                            activity.showEmpty()
                        }
                        activity.getKglFromActivity().updateGeozoneTasks(group.geozoneKey)
                    }
                    // Shows only done tasks when activity.showDone() is true and only open tasks
                    // otherwise.
                    adapter.setTasks(
                        group.tasks.filter { if (activity.showDone()) it.done else !it.done }.toMutableList())
                    // The layout manager was attached once in onCreateViewHolder; only the adapter
                    // is swapped here.
                    val recyclerView = itemView.findViewById<RecyclerView>(R.id.RV)
                    recyclerView.adapter = adapter
                }
        }

        private fun showDetailsDialog(zone: Geozone, it: View) {
            // No dialog is shown if the fragment manager is null.
            val manager = activity.supportFragmentManager ?: return
            TaskEditDialog().apply {
                selectedZones = mutableListOf(zone)
                reminderActivity = this@GeoReminderAdapter.activity
            }.show(manager, "GeoReminderDialog")
        }
    }

    /**
     * Each row gets a rounded accent background with a 16dp radius, a layout manager for its
     * nested list and one animator per arrow.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_geozone_tasks, parent, false)
                .apply {
                val bg = GradientDrawable().apply {
                    setColor(ContextCompat.getColor(activity, R.color.colorAccent))
                    cornerRadius = dip(16).toFloat()
                }
                setBackgroundDrawable(bg)
                val reminderLayout = findViewById<LinearLayout>(R.id.reminderLayout)
                findViewById<RecyclerView>(R.id.RV).layoutManager =
                    LinearLayoutManager(parent.context)
                findViewById<ImageView>(R.id.reminderBody_ArrowImageView).apply {

                    // Animator to animate the expansion of the linear layout
                    val valueAnimator = ValueAnimator().apply {
                        duration = 700
                        // A single int value is enough because only animatedFraction is read,
                        // never animatedValue.
                        setIntValues(0)
                        interpolator = AccelerateDecelerateInterpolator()
                    }
                    // Keeping the animator in the tag lets toggleExpand reuse it per row and
                    // detect a running animation.
                    tag = valueAnimator

                    // reminderLayout is captured at creation, so the listener always drives this
                    // holder's own body even as the row is recycled.
                    setOnClickListener { toggleExpand(it, reminderLayout) }

                }
            }
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val group = items[position]
        val zone = activity.getKglFromActivity().zones[group.geozoneKey]
        // toggleExpand later reads this position to find the zone key.
        holder.itemView.tag = position
        holder.bind(zone, group)
        val reminderBodyLayout = holder.itemView.findViewById<LinearLayout>(R.id.reminderLayout)
        val isExpanded = group.geozoneKey in expandedKeys
        val height =
            if (isExpanded) wrapContent else 0 // 0 hides the layout
        // Binding sets the height directly with no animation: wrapContent shows the whole body.
        reminderBodyLayout.layoutParams = LinearLayoutCompat.LayoutParams(matchParent, height)
        val reminderArrow = holder.itemView.findViewById<ImageView>(R.id.reminderBody_ArrowImageView)
        // A 180 degree flip marks an open row; applyExpandFraction animates the same property.
        reminderArrow.rotationX = if (isExpanded) 180f else 0f
    }

    override fun getItemCount(): Int = items.size

    private fun toggleExpand(
        view: View?,
        reminderBodyLayout: LinearLayout
    ) {
        // If arrow clicked was wrong view, ignore
        val arrow = view as? AppCompatImageView ?: return
        // Get the animator from the tag, and check it is not already running
        val animator = (arrow.tag as? ValueAnimator) ?: return
        // Ignoring taps mid-animation keeps expandedKeys and the animation direction in step.
        if (animator.isRunning) return
        // Get the item position and toggle whether its layout is expanded
        val pos = (arrow.parent as View).tag as Int
        // The position comes from the last bind, so it indexes the current items list.
        val zoneKey = items[pos].geozoneKey
        // Captured before the toggle: true means the row was open and is now collapsing.
        val isExpanded = expandedKeys.contains(zoneKey)
        if (isExpanded) {
            expandedKeys.remove(zoneKey) //обратно собираем
        } else {
            expandedKeys.add(zoneKey) //расширяем список
        }
        // Performs the animation
        animator.removeAllUpdateListeners()
        // Clearing old listeners stops the reused animator from also applying a previous tap's
        // direction.
        animator.addUpdateListener { applyExpandFraction(reminderBodyLayout, isExpanded, arrow, it) }
        // Run the animation
        animator.start()
    }

    /**
     * Mutates the layout changes based on the new animation fraction
     */
    private fun applyExpandFraction(
        reminderBodyLayout: LinearLayout,
        isExpanded: Boolean,
        view: ImageView,
        it: ValueAnimator
    ) {
        // Calculate the height of the ll
        reminderBodyLayout.measure(
            View.MeasureSpec.makeMeasureSpec(reminderBodyLayout.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Measuring with the exact width and unspecified height gives the body's natural height,
        // even while its layout height is 0.
        val fullHeightPx = reminderBodyLayout.measuredHeight

        // Get the height currently covered
        val frac = if (isExpanded) 1 - it.animatedFraction else it.animatedFraction

        // With a full height of 300px and animatedFraction 0.25, collapsing gives frac 0.75 and
        // 225px, while expanding gives 75px.
        val cvrHeightPx = (fullHeightPx * frac).roundToInt()

        val layoutParams = LinearLayoutCompat.LayoutParams(matchParent, cvrHeightPx)
        // Only a finished expansion switches to wrapContent so the body can grow later; a finished
        // collapse stays at height 0, matching the hidden state set in onBindViewHolder.
        if (isExpanded || it.animatedFraction != 1f) {
            // Update the height while the animation runs
            reminderBodyLayout.layoutParams = layoutParams
        } else {
            // Reset the height if the animation is finished
            reminderBodyLayout.layoutParams = LinearLayoutCompat.LayoutParams(matchParent, wrapContent)
        }
        // Mutate the arrow rotation so it matches the new height
        view.rotationX = 0 + 180f * frac
    }
}
