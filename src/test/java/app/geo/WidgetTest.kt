package app.geo

import android.Manifest
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.os.Looper
import android.widget.ImageView
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import app.core.FirebaseEnvironment
import app.geoloc.widget.WidgetConfig
import app.geoloc.widget.WidgetConfigurationActivity
import app.geoloc.widget.WidgetProvider
import com.norleren.gl.Containers.Member
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.idle
import com.norleren.gl.newFamily
import com.norleren.gl.start
import com.norleren.gl.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.Locale

/** The home-screen widget: configured for a member, kept current, deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WidgetTest.StreetGeocoder::class, WidgetTest.Launcher::class])
class WidgetTest {
    /** The platform's geocoder answers as a device online would. */
    @Implements(Geocoder::class)
    class StreetGeocoder {
        @Implementation
        fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
            listOf(Address(Locale.US).apply { setAddressLine(0, "1 Tverskaya St, Moscow, Russia") })
    }

    /** The launcher merges a partial update into the widget's views (Robolectric's host drops it). */
    @Implements(AppWidgetManager::class)
    class Launcher : ShadowAppWidgetManager() {
        @Implementation
        fun partiallyUpdateAppWidget(id: Int, views: RemoteViews) = updateAppWidget(id, views)
    }

    private val kgl get() = RuntimeEnvironment.getApplication() as KGL
    private val other = "member-two"

    @Before
    fun pauseFrames() {
        ShadowChoreographer.setPaused(true)
        KGL.familyWatchers.clear()
    }

    /** The process outlives the test: the app is back in the foreground, with no widget updaters left. */
    @After
    fun foreground() {
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        (WidgetUpdater::class.java.getDeclaredField("instances").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        KGL.familyWatchers.clear()
    }

    /** Moves the clock on a second at a time: offline the map render gives up after 35 s of it. */
    private fun waitFor(check: () -> Boolean) {
        repeat(120) { if (check()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); Thread.sleep(50) }
        assertTrue("never came", check())
    }

    /** Signs in, creates a family with Anna (charging, 30 %) in it, lets the map load her, and places a widget. */
    private fun widget(): Int {
        // The app runs in its default process, named after its package, where WorkManager schedules work.
        ShadowApplication.setProcessName(kgl.packageName)
        kgl.applicationInfo.processName = kgl.packageName
        shadowOf(kgl).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.FOREGROUND_SERVICE_LOCATION)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "app.geoloc.androidx-startup")
        newFamily()
        val db = FirebaseEnvironment.databaseReference
        db.child("users/$other").setValue(mapOf("id" to other, "name" to "Anna", "lat" to 55.75,
            "lng" to 37.61, "acc" to 20.0, "time" to 1000L, "batteryLevel" to -30))
        db.child("families/${kgl.familyKey}/members2/$other").setValue(true)
        start(MainActivity::class.java)
        waitFor { kgl.family.members[other]?.name == "Anna" }
        val manager = AppWidgetManager.getInstance(kgl)
        val id = shadowOf(manager).createWidget(WidgetProvider::class.java, R.layout.widget_layout_with_map)
        // The launcher reports the widget's size in dp, as it does on placing it.
        manager.updateAppWidgetOptions(id, Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 110)
        })
        return id
    }

    private fun configure(id: Int): WidgetConfigurationActivity {
        val intent = Intent(kgl, WidgetConfigurationActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        val config = start(WidgetConfigurationActivity::class.java, intent)
        val list = config.findViewById<ListView>(R.id.list_members)
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Member).id == other }
        list.adapter.getView(position, null, list).performClick()
        // The chosen member's row is marked.
        val name = list.adapter.getView(position, null, list).findViewById<TextView>(R.id.name_text_view)
        assertEquals(config.getColor(R.color.colorPrimary), name.currentTextColor)
        shadowOf(config).clickMenuItem(R.id.action_save)
        idle()
        return config
    }

    private fun view(id: Int) = shadowOf(AppWidgetManager.getInstance(kgl)).getViewFor(id)

    private fun shownName(id: Int) = view(id)?.findViewById<TextView>(R.id.member_name)?.text?.toString()

    @Test
    fun configuredWidgetShowsTheMember() {
        val id = widget()
        val cancelled = start(WidgetConfigurationActivity::class.java,
            Intent(kgl, WidgetConfigurationActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        cancelled.onBackPressedDispatcher.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        assertNull(WidgetConfig.get(id))

        assertEquals(Activity.RESULT_OK, shadowOf(configure(id)).resultCode)
        waitFor { shownName(id) == "Anna" }
        val view = view(id)!!
        assertEquals("\uD83C\uDFE1 Moscow, 1 Tverskaya St", view.findViewById<TextView>(R.id.address_name).text.toString())
        assertEquals(R.drawable.widget_battery_charging_30,
            shadowOf(view.findViewById<ImageView>(R.id.battery_marker).drawable).createdFromResId)
        assertNotNull((view.findViewById<ImageView>(R.id.map_view).drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun movingToBackgroundRefreshesAndDeletingRemovesConfig() {
        val id = widget()
        configure(id)
        waitFor { shownName(id) == "Anna" }
        // The updater's one retry, 5 s after it starts, has come and any redraw of it has ended.
        Thread.sleep(5000)
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        FirebaseEnvironment.databaseReference.child("users/$other/name").setValue("Anna Lee")
        waitFor { kgl.family.members[other]?.name == "Anna Lee" }
        assertEquals("Anna", shownName(id))
        // ProcessLifecycleOwner reports the app's move to the background.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        waitFor { shownName(id) == "Anna Lee" }
        // The launcher's removal reaches the provider as the system's broadcast.
        kgl.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .setComponent(ComponentName(kgl, WidgetProvider::class.java)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        idle()
        assertNull(WidgetConfig.get(id))
    }
}
