/*
 * Tests zones and zone tasks end to end on Robolectric. map() creates a family and opens
 * MainActivity, and create() and save() drive the drawer and the zone editor. assertZones()
 * requires four sources to agree: the database under families/<key>/geofences, kgl.zones, the
 * drawer rows and the map markers. Data is written through FirebaseEnvironment.databaseReference
 * and read back with value(), and idle() is called after each action before anything is checked.
 * The task tests work through GeoReminderActivity and its TaskEditDialog; the geofence test feeds
 * WatchService simulated GPS fixes and reads the messages it writes.
 */
package app.dorvofen

import com.norleren.gl.idle
import com.norleren.gl.newFamily
import com.norleren.gl.start
import android.Manifest
import androidx.fragment.app.DialogFragment
import android.app.AlertDialog
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.reminder.list.GeoReminderAdapter
import app.map2.MapProvider2
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.service.location.WatchService
import app.core.FirebaseEnvironment
import app.core.PushMessage
import com.norleren.gl.FrontEnd.DrawerListAdapter
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.view.activity.GeoReminderActivity
import com.norleren.gl.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import kotlin.concurrent.thread

/** Zones on the map screen: created from the drawer, renamed from the map, deleted; the free limit. */
@RunWith(RobolectricTestRunner::class)
class ZonesTest {
    /**
     * A getter is used because Robolectric gives each test a new Application.
     */
    private val kgl get() = RuntimeEnvironment.getApplication() as KGL

    @Before
    fun pauseFrames() {
        // With frames paused, Choreographer callbacks do not run on their own during idles, so
        // views change only when the test lays them out or idles.
        ShadowChoreographer.setPaused(true)
        // No network here: the map asks for no tiles.
        shadowOf(kgl.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    }

    // The watcher lists outlive the test's Application (statics); a new process starts without them.
    @After
    fun forgetWatchers() {
        KGL.geozoneWatchers.clear()
        KGL.taskWatchers.clear()
    }

    /**
     * Task.result throws if the task is not complete, so this helper works only where get()
     * finishes at once. It returns null where nothing is stored, which the tests use to check that
     * nothing was written.
     */
    private fun value(path: String) = FirebaseEnvironment.databaseReference.child(path).get().result.value

    private fun family() {
        newFamily()
    }

    private fun map(): MainActivity {
        family()
        // The map provider is set before the activity starts so MainActivity opens with the OSM
        // map.
        UserData.mapProvider = MapProvider2.OSM.provider
        // A new family's map opens with the invite code sheet; it is closed first, as a user does.
        return start(MainActivity::class.java).also { main ->
            (main.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as? DialogFragment)?.dismiss()
            idle()
        }
    }

    /**
     * Gives the names of all geofences of the current family, sorted as text. A missing node casts
     * to null and becomes an empty list.
     */
    private fun zones() = (value("families/${kgl.familyKey}/geofences") as Map<*, *>?).orEmpty()
        .values.map { (it as Map<*, *>)["name"] }.sortedBy { it.toString() }

    private fun drawerZones(activity: MainActivity): List<String> {
        val list = activity.listView
        val adapter = list.expandableListAdapter as DrawerListAdapter
        // Drawer group 2 holds the zones. Child 0 is the row that creates a zone, so zone rows
        // start at 1. Each zone row's first child is a TextView whose "• " bullet is removed
        // before comparing.
        return (1 until adapter.getChildrenCount(2)).map {
            (adapter.getChildView(2, it, false, null, FrameLayout(activity)) as ViewGroup)
                .getChildAt(0).let { v -> (v as TextView).text.toString().removePrefix("\u2022 ") }
        }.sorted()
    }

    private fun create(activity: MainActivity, name: String) {
        val list = activity.listView
        // The group is expanded first so its child rows exist; clicking child 0 opens the zone
        // editor, then save() names and stores the zone.
        list.expandGroup(2)
        list.expandableListAdapter.getChildView(2, 0, false, null, list).performClick()
        idle()
        save(activity, name)
    }

    private fun editorName(activity: MainActivity) = activity.findViewById<EditText>(R.id.name_field)

    private fun save(activity: MainActivity, name: String) {
        editorName(activity).setText(name)
        // The same create button saves both a new zone and a zone that is already open in the
        // editor.
        activity.findViewById<View>(R.id.zones_view).findViewById<View>(R.id.create).performClick()
        idle()
    }

    private fun assertZones(activity: MainActivity, vararg names: String) {
        val expected = names.toList()
        assertEquals(expected, zones())
        assertEquals(expected, kgl.zones.values.map { it.name }.sorted())
        assertEquals(expected, drawerZones(activity))
        // Every zone key must have a marker object on the map, and no marker may be left for a
        // zone that is gone.
        assertEquals(kgl.zones.keys, activity.markerManager!!.zoneObjects.keys)
    }

    @Test
    fun zonesAreCreatedRenamedAndDeleted() {
        val activity = map()
        create(activity, "Home")
        // The drawer's zone list is folded again.
        assertFalse(activity.listView.isGroupExpanded(2))
        create(activity, "School")
        assertZones(activity, "Home", "School")

        // A zone dragged on the map opens in the editor under its name.
        val school = kgl.zones.entries.first { it.value.name == "School" }.key
        // The long-click handler takes a zone key, so passing it the School key opens that zone in
        // the editor.
        activity.uniMap!!.onMapLongClick!!(school)
        idle()
        assertEquals("School", editorName(activity).text.toString())
        save(activity, "Gym")
        assertZones(activity, "Gym", "Home")
        // Renaming updates the same entry: the key is unchanged, so the zone was not deleted and
        // created again.
        assertEquals(school, kgl.zones.entries.first { it.value.name == "Gym" }.key)

        // The drawer's delete icon asks first.
        val adapter = activity.listView.expandableListAdapter
        val row = (1 until adapter.getChildrenCount(2)).map {
            adapter.getChildView(2, it, false, null, FrameLayout(activity)) as ViewGroup
        }.first { (it.getChildAt(0) as TextView).text.endsWith("Home") }
        // Child 1 of the Home row is the delete icon; the zone goes only after the confirmation
        // dialog's positive button is clicked.
        row.getChildAt(1).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertZones(activity, "Gym")
    }

    @Test
    fun drawerRedrawsWhileAZoneRemovedByAnotherMemberLeaves() {
        val activity = map()
        create(activity, "Home")
        val key = kgl.zones.keys.single()
        // Another member deletes the zone; the command reaches this device off the main thread, and
        // the drawer redraws before the zone's row is dropped.
        FirebaseEnvironment.databaseReference.child("families/${kgl.familyKey}/geofences/$key").removeValue()
        // join() waits until the push message has been handled on its own thread before the drawer
        // is drawn.
        thread { PushMessage(202, key).handle(kgl) }.join()
        val list = activity.listView
        list.expandGroup(2)
        // Measuring and laying out the expanded list makes its adapter build rows, which is the
        // redraw that has to cope with the zone being gone.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Idling runs any main-thread work the push handling posted, after which the drawer must
        // list no zones.
        idle()
        assertEquals(emptyList<String>(), drawerZones(activity))
    }

    @Test
    fun thirdZoneWithoutPremiumOpensPremiumDialog() {
        val activity = map()
        create(activity, "Home")
        create(activity, "School")
        create(activity, "Park")
        // The third create adds nothing: without premium only the first two zones exist in every
        // place assertZones checks.
        assertZones(activity, "Home", "School")
        // PremiumDialog sits in the platform fragment manager, not the support one, so pending
        // transactions are run before it is searched for.
        activity.fragmentManager.executePendingTransactions()
        assertTrue(activity.fragmentManager.fragments.any { it is PremiumDialog })
    }

    /** Lays a list out off screen and gives the view of its row [position]. */
    private fun RecyclerView.row(position: Int): View {
        // The exact 1080 by 4000 layout makes the RecyclerView bind the rows that fit in that
        // area. A row below that area has no holder, and the !! would throw.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun taskWithSubtasksIsCreatedListedAndTicked() {
        val activity = map()
        val fk = kgl.familyKey
        // The zones are written straight to the database, bypassing the editor; idle() lets the
        // app pick them up before the task screen opens.
        FirebaseEnvironment.databaseReference.child("families/$fk/geofences/z1")
            .setValue(mapOf("id" to "z1", "name" to "Home", "lat" to 55.75, "lng" to 37.61, "radius" to 100.0))
        FirebaseEnvironment.databaseReference.child("families/$fk/geofences/z2")
            .setValue(mapOf("id" to "z2", "name" to "Gym", "lat" to 55.70, "lng" to 37.50, "radius" to 100.0))
        idle()
        // The click on drawer group 3 only records an intent for GeoReminderActivity. Robolectric
        // does not start it, so the test checks the intent's target and starts the activity with
        // that intent.
        activity.listView.expandableListAdapter.getGroupView(3, false, null, FrameLayout(activity)).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GeoReminderActivity::class.java.name, intent.component!!.className)
        val reminders = start(GeoReminderActivity::class.java, intent)

        reminders.findViewById<View>(R.id.add_reminder).performClick()
        idle()
        val dialog = (reminders.supportFragmentManager.findFragmentByTag("GeoReminderDialog") as TaskEditDialog).dialog!!
        val save = dialog.findViewById<View>(R.id.save_dialog)
        // Without a description nothing is saved.
        save.performClick()
        idle()
        // With no description, save writes nothing under reminders and the dialog stays open.
        assertNull(value("families/$fk/reminders"))
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.remindEditdesc_24).setText("Groceries")
        val subtasks = dialog.findViewById<ViewGroup>(R.id.subtask_list)
        for (text in listOf("Milk", "Bread", "Eggs")) {
            dialog.findViewById<View>(R.id.add_subtask).performClick()
            // Each add_subtask click appends a row, so the last child is the new one; its second
            // child's first child is the text field.
            val row = subtasks.getChildAt(subtasks.childCount - 1) as ViewGroup
            ((row.getChildAt(1) as ViewGroup).getChildAt(0) as EditText).setText(text)
        }
        // "me" under "all", then the zone "Home", as the dialog's scrolling window lays them out.
        idle()
        fun shown(list: Int, position: Int) = dialog.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView
        shown(R.id.reminder_members, 1).findViewById<View>(R.id.checkbox).performClick()
        (1..2).map { shown(R.id.reminder_zones, it).findViewById<TextView>(R.id.checkbox) }.first { it.text.toString() == "Home" }.performClick()
        save.performClick()
        idle()

        // The task is stored under the key of the chosen zone, z1.
        val tasks = value("families/$fk/reminders/z1/tasks") as Map<*, *>
        assertEquals(1, tasks.size)
        val (taskId, task) = tasks.entries.first().let { it.key as String to it.value as Map<*, *> }
        assertEquals("Groceries", task["desc"])
        // subs maps the chosen member's id ("me") to false, meaning not done yet.
        assertEquals(mapOf(kgl.selfId to false), task["subs"])
        // Subtasks are stored as a map keyed by id, which has no order, so their descriptions are
        // sorted before comparing.
        assertEquals(listOf("Bread", "Eggs", "Milk"), (task["subtasks"] as Map<*, *>).values.map { (it as Map<*, *>)["desc"] }.sortedBy { it.toString() })
        assertFalse(dialog.isShowing)

        // Listed under its zone; one subtask ticked is saved.
        val card = reminders.findViewById<RecyclerView>(R.id.reminders_list).row(0)
        assertEquals("Home", card.findViewById<TextView>(R.id.reminderTitle).text.toString())
        // Each nested list is laid out with row() before its holders can be found.
        val taskRow = card.findViewById<RecyclerView>(R.id.RV).row(0)
        assertEquals("Groceries", taskRow.findViewById<TextView>(R.id.checkboxTask).text.toString())
        val sub = taskRow.findViewById<RecyclerView>(R.id.rvSubTasks).row(0).findViewById<TextView>(R.id.subTaskCheckBox)
        sub.performClick()
        idle()
        val saved = (value("families/$fk/reminders/z1/tasks/$taskId/subtasks") as Map<*, *>).values.map { it as Map<*, *> }
        // Only the clicked subtask is saved as done. Which subtask is shown first is not fixed, so
        // the check uses the clicked row's own text.
        assertEquals(listOf(sub.text.toString()), saved.filter { it["done"] == true }.map { it["desc"] })
    }

    @Test
    fun saveTappedTwiceWritesTheTaskOnce() {
        // This test needs only the family and its zone, so it starts GeoReminderActivity directly
        // without the map screen.
        family()
        val fk = kgl.familyKey
        FirebaseEnvironment.databaseReference.child("families/$fk/geofences/z1")
            .setValue(mapOf("id" to "z1", "name" to "Home", "lat" to 55.75, "lng" to 37.61, "radius" to 100.0))
        idle()
        val reminders = start(GeoReminderActivity::class.java, Intent(kgl, GeoReminderActivity::class.java))
        reminders.findViewById<View>(R.id.add_reminder).performClick()
        idle()
        val dialog = (reminders.supportFragmentManager.findFragmentByTag("GeoReminderDialog") as TaskEditDialog).dialog!!
        dialog.findViewById<EditText>(R.id.remindEditdesc_24).setText("Groceries")
        idle()
        fun shown(list: Int, position: Int) = dialog.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView
        // Position 1 in each list is the first real entry: "me" among members, the only zone among
        // zones.
        shown(R.id.reminder_members, 1).findViewById<View>(R.id.checkbox).performClick()
        shown(R.id.reminder_zones, 1).findViewById<View>(R.id.checkbox).performClick()
        // The second tap comes before the write is confirmed; a device turns a tap into a click
        // only on an enabled view.
        val save = dialog.findViewById<View>(R.id.save_dialog)
        repeat(2) { if (save.isEnabled) save.performClick() }
        idle()
        // If the first click does not stop a second one before the write is confirmed, a second
        // task appears here and the size is 2.
        assertEquals(1, (value("families/$fk/reminders/z1/tasks") as Map<*, *>).size)
    }

    @Test
    fun enteringAndLeavingZoneSendsEnterLeavePush() {
        shadowOf(kgl).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        family()
        val fk = kgl.familyKey
        FirebaseEnvironment.databaseReference.child("families/$fk/geofences/z1")
            .setValue(mapOf("id" to "z1", "name" to "Home", "lat" to 55.75, "lng" to 37.61, "radius" to 100.0))
        idle()
        val locations = shadowOf(kgl.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // WatchService is created and started as the system would, with start id 1.
        Robolectric.buildService(WatchService::class.java).create().startCommand(0, 1)
        var fixes = 0L
        // Fixes a minute apart, as the service asks for.
        fun at(lat: Double, lng: Double) {
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = lng
                // Each fix is 61 s after the previous one: the first is at 61 s of elapsed
                // realtime (61,000,000,000 ns) and 61,000 ms wall time, the second at 122 s.
                elapsedRealtimeNanos = ++fixes * 61_000_000_000L; time = fixes * 61_000L
            })
            idle()
        }
        // Reads the messages under enlv/<family key>, sorted by their database key, as (message,
        // key) pairs.
        fun messages() = (value("enlv/$fk") as Map<*, *>?).orEmpty().entries
            .sortedBy { it.key.toString() }.map { (it.value as Map<*, *>).let { m -> m["message"] to m["key"] } }

        // This point is about 0.0005° from the zone centre on each axis, roughly 56 m north and 31
        // m east at this latitude, so about 64 m in all. That is inside the 100 m radius, so one
        // enter message for z1 is written.
        at(55.7505, 37.6105)
        assertEquals(listOf("entered://Home" to "z1"), messages())
        // A second fix at the same place is no transition, so no new message is added.
        at(55.7505, 37.6105)
        assertEquals(1, messages().size)
        // About 0.01° of latitude, over 1 km, from the centre. The leave message is written with
        // an empty key.
        at(55.76, 37.63)
        assertEquals(listOf("entered://Home" to "z1", "outof://Home" to ""), messages())
    }

    @Test
    fun remindedZoneOpensExpandedOnce() {
        family()
        val fk = kgl.familyKey
        val db = FirebaseEnvironment.databaseReference
        db.child("families/$fk/geofences/z1")
            .setValue(mapOf("id" to "z1", "name" to "Home", "lat" to 55.75, "lng" to 37.61, "radius" to 100.0))
        db.child("families/$fk/reminders/z1/tasks/t1").setValue(
            mapOf("id" to "t1", "creatorId" to kgl.selfId, "desc" to "Milk", "date" to 1L, "subs" to mapOf(kgl.selfId to false)))
        idle()
        // As a reminder notification opens it.
        val reminders = start(GeoReminderActivity::class.java, Intent(kgl, GeoReminderActivity::class.java).putExtra("zoneKey", "z1"))
        val list = reminders.findViewById<RecyclerView>(R.id.reminders_list)
        val adapter = list.adapter as GeoReminderAdapter
        val card = list.row(0)
        assertEquals(listOf("z1"), adapter.expandedKeys)
        card.findViewById<View>(R.id.reminderBody_ArrowImageView).performClick()
        // The arrow folds the card, which removes its key from expandedKeys.
        assertEquals(emptyList<String>(), adapter.expandedKeys)
        // Ticking the task rebinds the rows; the folded one stays folded.
        card.findViewById<RecyclerView>(R.id.RV).row(0).findViewById<View>(R.id.checkboxTask).performClick()
        idle()
        // Laying the list out again rebinds the rows after the write. The checks then show the
        // task is done and the zoneKey extra did not expand the card a second time.
        list.row(0)
        assertEquals(true, value("families/$fk/reminders/z1/tasks/t1/done"))
        assertEquals(emptyList<String>(), adapter.expandedKeys)
    }
}
