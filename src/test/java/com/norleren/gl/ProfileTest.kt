/*
 * Robolectric tests of the map's drawer screens, member shortcuts and rate prompt. map() creates a
 * family, stores the Google provider, starts MainActivity and keeps its controller in mapScreen,
 * so tests can later drive its lifecycle or hand it new intents. row() taps a drawer group, checks
 * that the started intent names the expected screen and starts that screen with the same intent.
 * join() writes another member's record and membership. Static watcher lists are cleared after
 * each test.
 */
package com.norleren.gl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.ext.Clock
import android.content.pm.ShortcutManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.core.FirebaseEnvironment
import androidx.recyclerview.widget.RecyclerView
import app.dorvofen.NavigationDrawerAdapter
import app.dorvofen.PhotoPickerDialog
import app.dorvofen.RateDialogFragment
import app.map2.MapProvider2
import com.google.firebase.storage.FirebaseStorage
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.view.activity.AboutActivity
import com.norleren.gl.view.activity.EditActivity
import com.norleren.gl.view.activity.MainActivity
import com.norleren.gl.view.activity.MembersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import androidx.startup.InitializationProvider
import com.google.android.gms.maps.model.LatLng
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

/** The drawer's profile, members and about screens, the member shortcuts and the child's drawer. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * This is a getter, so each test reads its own Application.
     */
    private val kgl get() = RuntimeEnvironment.getApplication() as KGL

    /**
     * Frames run only when idle() moves the main looper's clock.
     */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    // The watcher lists outlive the test's Application (statics); a new process starts without them.
    @After
    fun forgetWatchers() {
        KGL.geozoneWatchers.clear()
        KGL.taskWatchers.clear()
    }

    /**
     * The task's result is taken at once, so this relies on the get having completed when it
     * returns.
     */
    private fun value(path: String) = FirebaseEnvironment.databaseReference.child(path).get().result.value

    private fun map(): MainActivity {
        newFamily()
        // The provider is set before the start, so the map is built on Google.
        UserData.mapProvider = MapProvider2.GOOGLE.provider
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle(); mapScreen = it }.get()
    }

    /**
     * Only map() sets this. Reading it first throws UninitializedPropertyAccessException.
     */
    private lateinit var mapScreen: ActivityController<MainActivity>

    /** Another member joins: its record and its place in the family. */
    private fun join(id: String, name: String, child: Boolean) {
        val db = FirebaseEnvironment.databaseReference
        // role true marks a child; the members list shows such a member as "(child)".
        db.child("users/$id").setValue(mapOf("id" to id, "name" to name, "role" to child, "android" to true))
        db.child("families/${kgl.familyKey}/members2/$id").setValue(true)
        idle()
    }

    /** Taps drawer row [group] and opens the screen it starts. */
    private fun <T : Activity> row(activity: MainActivity, group: Int, type: Class<T>): T {
        // A start to a screen the manifest does not declare fails from here on.
        checkActivities()
        // The group view is built from the adapter with a throwaway parent and clicked, with no
        // layout needed.
        activity.listView.expandableListAdapter.getGroupView(group, false, null, FrameLayout(activity)).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // The screen starts with the intent the row sent, so its extras reach it.
        return start(type, intent)
    }

    @Test
    fun profileRenamesMemberAndRefusesEmptyName() {
        val activity = map()
        val edit = row(activity, 8, EditActivity::class.java)
        val name = edit.findViewById<EditText>(R.id.edit_name)
        // In the name's row the save control is child 2, and the photo control (used below) is
        // child 1.
        val save = (name.parent as LinearLayout).getChildAt(2)
        // A name of a single space counts as empty: a toast is shown and the screen stays open.
        name.setText(" ")
        save.performClick()
        assertEquals(kgl.getString(R.string.edit_name_empty), ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
        name.setText("Anna Lee")
        save.performClick()
        idle()
        // After idle() the new name is both on the local self record and in the database.
        assertEquals("Anna Lee", kgl.self.name)
        assertEquals("Anna Lee", value("users/${kgl.selfId}/name"))
        assertTrue(edit.isFinishing)
        // Back on the map, its bottom bar names the member anew.
        mapScreen.pause().stop().restart().start().resume()
        idle()
        assertEquals("Anna Lee", activity.findViewById<TextView>(R.id.member_name).text.toString())
    }

    @Test
    fun profilePhotoComesFromAvatarsOrAnImage() {
        // The image picker intent must resolve, or cell(0) would fail under checkActivities(true).
        checkActivities(Intent(Intent.ACTION_GET_CONTENT))
        val edit = row(map(), 8, EditActivity::class.java)
        val photo = (edit.findViewById<View>(R.id.edit_name).parent as LinearLayout).getChildAt(1)
        // This opens the picker and commits its fragment. It lays out the grid at 1080×1080 so
        // holders exist, then clicks the cell at [position].
        fun cell(position: Int) {
            photo.performClick()
            edit.fragmentManager.executePendingTransactions()
            val grid = ((edit.fragmentManager.findFragmentByTag("photo") as PhotoPickerDialog).view as ViewGroup).getChildAt(0) as RecyclerView
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 1080, 1080)
            grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            idle()
        }
        // Cell 1 picks an avatar, which must be uploaded under familyKey/selfId. getBytes reads at
        // most 1 shl 20 = 1,048,576 bytes.
        cell(1)
        val stored = FirebaseStorage.getInstance().getReferenceFromUrl("gs://member-photos.example")
            .child(kgl.familyKey).child(kgl.selfId).getBytes(1L shl 20)
        idle()
        assertTrue(stored.result.isNotEmpty())
        // Cell 0 asks for an image through ACTION_GET_CONTENT for a result.
        cell(0)
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // A camera-sized image is stored at the avatars' size.
        val image = Uri.parse("content://media/photo/1")
        // The source image is 1600×1200. A width-only scale to 256 would give 256×192, so the
        // square 256×256 checked below is not that.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(edit.contentResolver).registerInputStream(image, ByteArrayInputStream(png.toByteArray()))
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        val picked = FirebaseStorage.getInstance().getReferenceFromUrl("gs://member-photos.example")
            .child(kgl.familyKey).child(kgl.selfId).getBytes(1L shl 20)
        idle()
        val scaled = BitmapFactory.decodeByteArray(picked.result, 0, picked.result.size)
        assertEquals(256 to 256, scaled.width to scaled.height)
    }

    @Test
    fun membersListsRolesAndParentRemovesMember() {
        map()
        join("member-2", "Bob", child = true)
        // The map opened again (as on the next launch) loads the members it knows.
        val activity = start(MainActivity::class.java)
        idle()
        val members = row(activity, 1, MembersActivity::class.java)
        val list = members.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        assertEquals("Bob (child)", list.adapter.getItem(0))
        // A long click on row 0 must remove Bob from members2 in the database, from kgl.family and
        // from the list's adapter.
        list.onItemLongClickListener.onItemLongClick(list, null, 0, 0)
        idle()
        assertEquals(null, value("families/${kgl.familyKey}/members2/member-2"))
        assertFalse(kgl.family.contains("member-2"))
        assertEquals(0, list.adapter.count)
    }

    @Test
    fun aboutShowsVersion() {
        val about = row(map(), 10, AboutActivity::class.java)
        val text = (about.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text
        // The about text must end with the version string.
        assertTrue(text.endsWith("7.4.3"))
    }

    @Test
    fun eachMemberGetsShortcutThatShowsThem() {
        // In the foreground (as MapScreenTest starts it) the map follows members' records.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "app.geoloc.androidx-startup")
        map()
        join("member-2", "Bob Stone", child = true)
        val shortcuts = kgl.getSystemService(ShortcutManager::class.java)
        // This polls with real sleeps as well as idle() for up to ten seconds, so work that does
        // not run on the main looper has time to publish the shortcut. single() then fails if
        // there is no shortcut or more than one.
        val deadline = System.currentTimeMillis() + 10_000
        while (shortcuts.dynamicShortcuts.none { it.id == "member-2" } && System.currentTimeMillis() < deadline) {
            idle(); Thread.sleep(50)
        }
        val shortcut = shortcuts.dynamicShortcuts.single()
        assertEquals(MainActivity::class.java.name, shortcut.intent!!.component!!.className)
        // The map is ready: the shortcut centres it on the member.
        FirebaseEnvironment.databaseReference.child("users/member-2").updateChildren(mapOf("lat" to 48.85, "lng" to 2.35, "time" to 1000L))
        idle()
        // The centre is moved to 0,0 so that a later centre at 48.85 can only come from the
        // shortcut.
        mapScreen.get().uniMap!!.setCenter(LatLng(0.0, 0.0))
        // The shortcut's intent goes to the map already running, which must centre on the member's
        // 48.85/2.35 position.
        mapScreen.newIntent(shortcut.intent)
        assertEquals(48.85, mapScreen.get().uniMap!!.getCenter().latitude, 1e-4)
    }

    @Test
    fun childGetsRoleDrawerWhoseRowsOpenTheirScreens() {
        // A child's device: its own member record has the role.
        kgl.self.role = true
        val activity = map()
        assertTrue(activity.listView.expandableListAdapter is NavigationDrawerAdapter)
        row(activity, 1, MembersActivity::class.java)
        row(activity, 4, EditActivity::class.java)
        row(activity, 5, AboutActivity::class.java)
    }

    @Test
    fun ratePromptAfterFourDaysOpensStorePage() {
        map()
        // Install time is set five days back, past the four-day threshold. A freshly started map
        // must then add exactly one RateDialogFragment.
        UserData.installTime = Clock.now() - TimeUnit.DAYS.toMillis(5)
        // The map opened again, days after install.
        val again = start(MainActivity::class.java)
        again.fragmentManager.executePendingTransactions()
        val rate = again.fragmentManager.fragments.filterIsInstance<RateDialogFragment>().single()
        // The store buttons are the first child of the dialog's second child. Button 0 must open
        // the market details page for app.geoloc.
        val shops = ((rate.view as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(0) as ViewGroup
        shops.getChildAt(0).performClick()
        assertEquals("market://details?id=app.geoloc", shadowOf(again).nextStartedActivity.data.toString())
    }
}
