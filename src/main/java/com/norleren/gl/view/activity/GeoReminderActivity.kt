package com.norleren.gl.view.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dorvofen.TaskEditDialog
import app.reminder.list.GeoReminderAdapter
import com.norleren.gl.Containers.GeozoneTaskGroup
import com.norleren.gl.KGL
import com.norleren.gl.R

/**
 * The family's reminders, one row per zone with its tasks. Opened with the extra "zoneKey" that
 * zone's row starts expanded; with "type" -9 (a completed-task notice) it lists done tasks.
 */
class GeoReminderActivity : AppCompatActivity() {
    private val kgl: KGL get() = application as KGL
    private lateinit var adapter: GeoReminderAdapter
    private lateinit var empty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = GeoReminderAdapter(this)
        val list = RecyclerView(this).apply {
            id = R.id.reminders_list
            layoutManager = LinearLayoutManager(this@GeoReminderActivity)
            adapter = this@GeoReminderActivity.adapter
        }
        empty = TextView(this).apply { setText(R.string.reminders_empty); visibility = View.GONE }
        // A new task starts with no zone chosen, so the dialog offers the zone picker.
        val add = Button(this).apply {
            id = R.id.add_reminder
            setText(R.string.add_reminder)
            setOnClickListener {
                TaskEditDialog().apply { reminderActivity = this@GeoReminderActivity }
                    .show(supportFragmentManager, "GeoReminderDialog")
            }
        }
        setContentView(FrameLayout(this).apply {
            addView(list); addView(empty)
            addView(add, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END))
        })
        reload()
    }

    /** Whether done tasks are listed rather than open ones. */
    fun showDone(): Boolean = intent.getStringExtra("type") == "-9"

    /** The zone whose row starts expanded. */
    fun expandedZoneKey(): String? = intent.getStringExtra("zoneKey")

    /** The user's id. */
    fun selfId(): String = kgl.selfId

    /** The task groups of the family's zones. */
    fun taskGroups(): List<GeozoneTaskGroup> = kgl.tasksByKey.values.filter { kgl.zones.containsKey(it.geozoneKey) }

    /** Shows that there are no reminders. */
    fun showEmpty() {
        empty.visibility = View.VISIBLE
    }


    /** Parents own the family's reminders. */
    fun isOwner(): Boolean = !kgl.self.role

    fun showToast(textRes: Int) = Toast.makeText(this, textRes, Toast.LENGTH_SHORT).show()

    fun reload() {
        adapter.items = taskGroups()
        empty.visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
    }
}
