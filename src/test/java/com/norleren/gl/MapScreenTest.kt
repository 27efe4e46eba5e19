/*
 * Robolectric tests that drive the family map through MainActivity. Each test calls openMap, which
 * signs in and creates a family, writes a second member's record into the Firebase test database,
 * stores the chosen map provider and starts the screen. Tests then write changes to the database
 * and call idle(), so that listeners deliver the changes before the assertions run. A member is
 * tapped in the way that suits each provider: the osmdroid click listener is called directly,
 * GoogleMap gets a tap, and the MapLibre view gets touch events. popupButton and clickRow reach
 * popup buttons and drawer rows by building adapter views directly.
 */
package com.norleren.gl

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.location.Location
import com.norleren.gl.location.LocationStore
import android.view.View
import android.widget.TextView
import android.widget.ExpandableListView
import android.view.ViewGroup
import android.content.DialogInterface
import com.google.firebase.functions.FirebaseFunctions
import com.norleren.gl.maps.UnifiedYandex
import android.graphics.Point
import app.map2.CircleMarkerOverlay
import com.google.android.gms.maps.GoogleMap
import com.norleren.gl.maps.GoogleMapAdapter
import com.norleren.gl.maps.MapController
import com.norleren.gl.host.ShadowGeoJsonSource
import app.map2.PulsingCircleSymbol
import android.os.SystemClock
import android.view.MotionEvent
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Point as GeoPoint
import org.robolectric.shadow.api.Shadow
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.norleren.gl.chat.ChatActivity
import com.norleren.gl.view.activity.AboutActivity
import com.norleren.gl.view.activity.EditActivity
import com.norleren.gl.view.activity.GeoReminderActivity
import com.norleren.gl.view.activity.MembersActivity
import com.norleren.gl.view.activity.QRActivity
import com.norleren.gl.view.activity.SubscriptionActivity
import com.norleren.gl.view.activity.SupportActivity
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import app.core.FirebaseEnvironment
import app.common.LoadingDialog
import app.map2.MapProvider2
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.maps.UnifiedOSMap
import com.norleren.gl.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import android.content.pm.PackageInfo
import app.dorvofen.SubscriptionPromptDialog
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.After
import app.tracking.MemberTracker
import app.tracking.ServerClock
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The family map reached from the start: markers, member bar, popup, drawer, map choice. */
@RunWith(RobolectricTestRunner::class)
class MapScreenTest {
    /**
     * These are getters, so each read returns the current test's Application and database and not
     * a value captured when the test object was built.
     */
    private val kgl get() = RuntimeEnvironment.getApplication() as KGL
    private val db get() = FirebaseEnvironment.databaseReference
    /**
     * This takes the task's result at once, with no idle step, so it only works where the
     * database's get has completed by the time it returns.
     */
    private fun value(path: String) = db.child(path).get().result.value
    /**
     * The second member's id is the key under users/ and members2. It is also the osmdroid
     * marker's snippet, the member bar item's tag (once as is and once with a leading underscore)
     * and the MapLibre icon-image.
     */
    private val other = "member-two"

    /**
     * Frames run only when idle() moves the main looper's clock, so every step's effects land at a
     * known point.
     */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /** Signs in, creates a family with a second member in it and opens the map on [provider]. */
    private fun openMap(provider: MapProvider2): MainActivity {
        // The system starts the manifest's providers with the process; here lifecycle-process's
        // starts ProcessLifecycleOwner, which tells the app it is in the foreground.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "app.geoloc.androidx-startup")
        // newFamily leaves kgl.familyKey set, and the membership write below needs that key.
        newFamily()
        val key = kgl.familyKey
        // The assertions later read these fields. The name appears in the popup, the battery level
        // 57 appears in its distance view, the phone number goes into the dial intent, and lat/lng
        // go into the nav geo: intent. The fcm token is the one the refresh test looks for.
        db.child("users/$other").setValue(mapOf("id" to other, "name" to "Anna", "lat" to 55.75,
            "lng" to 37.61, "acc" to 20.0, "time" to 1000L, "batteryLevel" to 57, "fcm" to "fcm-two",
            "phoneNumber" to "+15550100", "historyOn" to 1))
        // This write makes the member part of the family, next to the user's own record.
        db.child("families/$key/members2/$other").setValue(true)
        // The provider is stored before the start, so MainActivity builds its map on that
        // provider.
        UserData.instance.mapProvider = provider.provider
        return start(MainActivity::class.java)
    }

    /**
     * This finds the member's osmdroid Marker by snippet. first throws NoSuchElementException when
     * no marker carries that id.
     */
    private fun osmMarker(map: MainActivity, id: String) =
        (map.uniMap as UnifiedOSMap).mapView.overlays.filterIsInstance<Marker>().first { it.snippet == id }

    /** A marker tap as osmdroid hands it on once its hit test passes. */
    private fun tap(map: MainActivity, marker: Marker) {
        // The marker's private click listener is read by reflection and called directly. That
        // skips osmdroid's hit test, which would need a laid-out map and a real touch.
        val field = Marker::class.java.getDeclaredField("mOnMarkerClickListener").apply { isAccessible = true }
        (field.get(marker) as Marker.OnMarkerClickListener).onMarkerClick(marker, (map.uniMap as UnifiedOSMap).mapView)
    }

    /**
     * The member bar is found under list_and_panel by the tag "_member-two". The marker position
     * is checked before and after a record update.
     */
    @Test
    fun osmShowsBothMembersAndFollowsMoves() {
        val map = openMap(MapProvider2.OSM)
        assertTrue(map.uniMap is UnifiedOSMap)
        assertNotNull(map.markerManager!!.memberObjects[kgl.selfId])
        assertNotNull(map.markerManager!!.memberObjects[other])
        assertNotNull(map.findViewById<View>(R.id.list_and_panel).findViewWithTag<View>("_$other"))
        assertEquals(55.75, osmMarker(map, other).position.latitude, 1e-6)
        // Moving the record from 55.75/37.61 to 59.93/30.31 must move the same marker once idle()
        // delivers the change.
        db.child("users/$other").updateChildren(mapOf("lat" to 59.93, "lng" to 30.31, "time" to 2000L))
        idle()
        assertEquals(59.93, osmMarker(map, other).position.latitude, 1e-6)
        assertEquals(30.31, osmMarker(map, other).position.longitude, 1e-6)
    }

    @Test
    fun tappingMemberMarkerOpensPopup() {
        val map = openMap(MapProvider2.OSM)
        // With checkActivities(true), a start that does not resolve fails. These two intents must
        // equal those the call and nav buttons build: the member's phone number and its
        // 55.75,37.61 position.
        checkActivities(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+15550100")), Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=55.75,37.61")))
        // The member has switched sharing and notifications off on its phone.
        db.child("users/$other").updateChildren(mapOf("invisible" to true, "notifOn" to 0))
        // After idle(), invisible=true must make the location text end with the incognito string,
        // and notifOn=0 must show the notification icon with a drawable.
        idle()
        tap(map, osmMarker(map, other))
        idle()
        assertTrue(map.memberPopup.isShowing)
        val popup = map.memberPopup.contentView
        assertTrue(popup.findViewById<TextView>(R.id.location).text.endsWith(map.getString(R.string.incognito)))
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.notif_icon).visibility)
        assertNotNull(popup.findViewById<android.widget.ImageView>(R.id.notif_icon).drawable)
        assertEquals("Anna", popup.findViewById<TextView>(R.id.member_name).text.toString())
        // The distance view shows the battery level from the record (57), not a distance.
        assertEquals("57", popup.findViewById<TextView>(R.id.distance).text.toString())
        popupButton(map, "call")
        val dial = shadowOf(map).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+15550100", dial.data.toString())
        // Another package is installed before the nav button. The intent started next must still
        // be the geo: view intent.
        shadowOf(map.packageManager).installPackage(PackageInfo().apply { packageName = "com.waze" })
        popupButton(map, "nav")
        assertEquals("geo:0,0?q=55.75,37.61", shadowOf(map).nextStartedActivity.data.toString())
        popupButton(map, "tasks")
        // The tasks button starts GeoReminderActivity, checked by component class name.
        assertEquals(GeoReminderActivity::class.java.name, shadowOf(map).nextStartedActivity.component?.className)
        // The popup opens again after it was closed.
        map.memberPopup.dismiss()
        tap(map, osmMarker(map, other))
        idle()
        assertTrue(map.memberPopup.isShowing)
    }

    @Test
    fun popupShowsTheConnectionTheMemberReports() {
        val map = openMap(MapProvider2.OSM)
        // The member's phone moves from GPS to Wi-Fi.
        db.child("users/$other/connType").setValue(1)
        idle()
        tap(map, osmMarker(map, other))
        idle()
        val icon = map.memberPopup.contentView.findViewById<android.widget.ImageView>(R.id.connection_mode)
        assertEquals(R.drawable.ic_wifi, shadowOf(icon.drawable).createdFromResId)
        // Each update rebuilds the popup's button strip; the old buttons' scroll listeners leave with it.
        val strip = map.memberPopup.contentView.findViewById<RecyclerView>(R.id.buttons_list)
        // This measures and lays out the strip at 1080×300 so the RecyclerView binds its button
        // holders. It then counts its private mScrollListeners by reflection.
        fun listeners(): Int {
            strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
            strip.layout(0, 0, 1080, 300)
            return (RecyclerView::class.java.getDeclaredField("mScrollListeners").apply { isAccessible = true }.get(strip) as List<*>).size
        }
        val shown = listeners()
        // This sets connType to 0 and then to 1, idling after each write, so the strip is rebuilt
        // twice. shown > 1 proves the buttons add listeners, and an equal count afterwards proves
        // that rebuilds do not pile them up.
        repeat(2) { db.child("users/$other/connType").setValue(it); idle() }
        assertTrue(shown > 1)
        assertEquals(shown, listeners())
    }

    @Test
    fun memberBarTapOpensPopup() {
        val map = openMap(MapProvider2.OSM)
        // This member bar item is tagged with the bare member id.
        val item = map.findViewById<View>(R.id.list_and_panel).findViewWithTag<View>(other)
        // Close in, the first tap centres the member at once and the second opens the popup.
        map.uniMap!!.setZoom(16f)
        item.performClick()
        idle()
        item.performClick()
        idle()
        assertTrue(map.memberPopup.isShowing)
        assertEquals("Anna", map.memberPopup.contentView.findViewById<TextView>(R.id.member_name).text.toString())
    }

    @Test
    fun popupWatchAndBabyMonitorStayGatedAndGoHomeAsksTheMember() {
        val sent = ArrayList<Any?>()
        // Every payload sent to the androidPush function in europe-west1 is recorded, and the
        // function returns null.
        FirebaseFunctions.getInstance("europe-west1").register("androidPush") { _, data -> sent.add(data); null }
        val map = openMap(MapProvider2.OSM)
        // With no arguments, only the permission request intent is made resolvable, so any other
        // unexpected start fails.
        checkActivities()
        tap(map, osmMarker(map, other))
        idle()
        // Unpaid, watch opens SubscriptionActivity and starts no tracking.
        popupButton(map, "watch")
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(map).nextStartedActivity?.component?.className)
        assertFalse(MemberTracker.isTracking(other))
        // go_home sends a push whose payload contains GO_HOME_TEMPLATE_ID. The message prints
        // every payload if this fails.
        popupButton(map, "go_home")
        assertTrue(sent.toString(), sent.last().toString().contains("GO_HOME_TEMPLATE_ID"))
        // Unpaid, baby_monitor adds a SubscriptionPromptDialog fragment and starts no activity.
        popupButton(map, "baby_monitor")
        assertTrue(map.fragmentManager.fragments.any { it is SubscriptionPromptDialog })
        // A paid family (the test's own write) watches the member until the button is tapped again.
        db.child("families/${kgl.familyKey}/paydata/expire").setValue(ServerClock.now() + 3600_000L)
        idle()
        popupButton(map, "watch")
        assertTrue(MemberTracker.isTracking(other))
        popupButton(map, "watch")
        assertFalse(MemberTracker.isTracking(other))
        // Listen to a member whose radio is off: the dialog that names them.
        db.child("users/$other/radioOn").setValue(false)
        idle()
        popupButton(map, "baby_monitor")
        val radioOff = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertTrue(radioOff, radioOff.startsWith("Anna has the radio turned off"))
        // After a rotation the framework makes the dialog again from its class name and arguments.
        val shown = map.fragmentManager.fragments.filterIsInstance<LoadingDialog>().last()
        (android.app.Fragment.instantiate(map, LoadingDialog::class.java.name, shown.arguments) as LoadingDialog).show(map.fragmentManager, "again")
        // This commits the show at once, so getLatestDialog returns the rebuilt dialog.
        map.fragmentManager.executePendingTransactions()
        assertEquals(radioOff, ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    /**
     * KGL.expireTime is read on the class, not on the per-test Application, so it is set back to 0
     * after each test.
     */
    @After
    fun unpaid() {
        KGL.expireTime = 0
    }

    /**
     * Intents already queued are drained first, so the returned intent, or null, is only what this
     * row started. The group view is built fresh from the adapter and clicked, with no layout
     * needed.
     */
    private fun clickRow(map: MainActivity, group: Int): Intent? {
        val list = map.findViewById<ExpandableListView>(R.id.filled_listview)
        while (shadowOf(map).nextStartedActivity != null) continue
        list.expandableListAdapter.getGroupView(group, false, null, list).performClick()
        idle()
        return shadowOf(map).nextStartedActivity
    }

    @Test
    fun drawerRowsOpenWhatTheyName() {
        val map = openMap(MapProvider2.OSM)
        checkActivities()
        // This maps drawer group index to the screen that row must start.
        val rows = mapOf(1 to MembersActivity::class.java, 3 to GeoReminderActivity::class.java,
            5 to SupportActivity::class.java, 7 to QRActivity::class.java, 8 to EditActivity::class.java,
            9 to SubscriptionActivity::class.java, 10 to AboutActivity::class.java, 4 to ChatActivity::class.java)
        for ((group, screen) in rows) assertEquals("row $group", screen.name, clickRow(map, group)?.component?.className)
        // Baby monitor without a subscription: the prompt, not the call screens.
        assertNull(clickRow(map, 6))
        assertTrue(map.fragmentManager.fragments.any { it is SubscriptionPromptDialog })
    }

    @Test
    fun drawerZoneRowCentresMapOnZone() {
        val map = openMap(MapProvider2.OSM)
        // Adding zone z1 at 48.85/2.35 must add a row under drawer group 2 once idle() delivers
        // it.
        db.child("families/${kgl.familyKey}/geofences/z1").setValue(mapOf("id" to "z1", "name" to "School",
            "lat" to 48.85, "lng" to 2.35, "radius" to 150.0))
        idle()
        val list = map.findViewById<ExpandableListView>(R.id.filled_listview)
        val adapter = list.expandableListAdapter
        // Group 2 has two children after the write, and the zone is child 1.
        assertEquals(2, adapter.getChildrenCount(2))
        map.uniMap!!.setZoom(15f)
        // The zone row is built from the adapter. Clicking its first child must centre the map on
        // the zone, within 1e-4 degrees.
        val row = adapter.getChildView(2, 1, true, null, list) as ViewGroup
        row.getChildAt(0).performClick()
        idle()
        assertEquals(48.85, map.uniMap!!.getCenter().latitude, 1e-4)
        assertEquals(2.35, map.uniMap!!.getCenter().longitude, 1e-4)
    }

    @Test
    fun refreshAsksEveryMemberForStatus() {
        val sent = ArrayList<Any?>()
        FirebaseFunctions.getInstance("europe-west1").register("androidPush") { _, data -> sent.add(data); null }
        val map = openMap(MapProvider2.OSM)
        // This drops pushes sent while the map opened, so only the refresh's pushes are counted.
        sent.clear()
        map.onOptionsItemSelected(RoboMenuItem(R.id.refresh))
        idle()
        // Exactly one push, carrying "fcm-two", means only the other member is asked.
        assertEquals(1, sent.size)
        assertTrue(sent.toString(), sent[0].toString().contains("fcm-two"))
    }

    @Test
    fun exportSharesDrawnRouteThroughChooser() {
        val map = openMap(MapProvider2.OSM)
        // These are two history points for the member, at longitudes 37.50 and 37.52.
        db.child("history/${kgl.familyKey}/$other").setValue(mapOf(
            "a" to mapOf("lat" to 55.70, "lng" to 37.50, "time" to 1000L),
            "b" to mapOf("lat" to 55.71, "lng" to 37.52, "time" to 2000L)))
        tap(map, osmMarker(map, other))
        idle()
        // The history button draws the route. Export then opens a dialog whose positive button
        // shares it.
        popupButton(map, "history")
        map.onOptionsItemSelected(RoboMenuItem(R.id.export))
        idle()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val chooser = shadowOf(map).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text has one line per point in degrees and minutes. For example, 37.50 gives
        // 0.50×60 = 30 → 37° 30', and 37.52 gives 0.52×60 = 31.2 → 37° 31'.
        val lines = send.getStringExtra(Intent.EXTRA_TEXT)!!.trim().lines()
        assertEquals(2, lines.size)
        assertTrue(lines[0], lines[0].contains("37° 30'") && lines[1].contains("37° 31'"))
    }

    @Test
    fun themeToggleOnOsmStoresGoogleSatellite() {
        val osm = openMap(MapProvider2.OSM)
        // On OSM, the theme toggle stores the GOOGLE provider and theme 4 in UserData.
        osm.toggleTheme(osm.findViewById(R.id.theme_button))
        assertEquals(MapProvider2.GOOGLE.provider, UserData.instance.mapProvider)
        assertEquals(4, UserData.instance.mapTheme)
        // The bottom bar's bell and location buttons switch notifications and sharing off and on;
        // the user's record carries both, and while sharing is off no new fix is sent.
        for (on in listOf(false, true)) {
            osm.findViewById<View>(R.id.notifications_button).performClick()
            osm.findViewById<View>(R.id.locate_button).performClick()
            assertEquals(on, UserData.instance.notificationsOn)
            assertEquals(on, UserData.instance.locationSharing)
            // Each pass uses a different latitude (1.0 off, 2.0 on), so a match shows whether this
            // pass's fix was written.
            val lat = if (on) 2.0 else 1.0
            // The fix is fed straight to LocationStore, with no location provider involved.
            LocationStore.onLocation(kgl, Location("gps").apply { latitude = lat; time = 5000L })
            assertEquals(on, (value("users/${kgl.selfId}/lat") as Number).toDouble() == lat)
            assertEquals(!on, value("users/${kgl.selfId}/invisible"))
            assertEquals(if (on) 1L else 0L, (value("users/${kgl.selfId}/notifOn") as Number).toLong())
        }
    }

    @Test
    fun yandexShowsBothMembers() {
        // For Yandex, only the presence of both members' markers is checked.
        val map = openMap(MapProvider2.YANDEX)
        assertTrue(map.uniMap is UnifiedYandex)
        assertNotNull(map.markerManager!!.memberObjects[kgl.selfId])
        assertNotNull(map.markerManager!!.memberObjects[other])
    }

    @Test
    fun googleShowsBothMembersFollowsMovesAndTapOpensPopup() {
        val map = openMap(MapProvider2.GOOGLE)
        assertTrue(map.uniMap is GoogleMapAdapter)
        assertNotNull(map.markerManager!!.memberObjects[kgl.selfId])
        // On Google the member's marker is a CircleMarkerOverlay, whose position must follow the
        // record update.
        val marker = map.markerManager!!.memberObjects[other] as CircleMarkerOverlay
        db.child("users/$other").updateChildren(mapOf("lat" to 59.93, "lng" to 30.31, "time" to 2000L))
        idle()
        assertEquals(59.93, marker.getPosition().latitude, 1e-6)
        assertEquals(30.31, marker.getPosition().longitude, 1e-6)
        lateinit var google: GoogleMap
        // The callback runs only after idle(), and google is set only then.
        map.mapFragment!!.getMapAsync { google = it }
        idle()
        // A tap just above the marker's point lands on its icon (anchored at its bottom centre).
        val at = google.projection.toScreenLocation(marker.getPosition())
        google.tap(Point(at.x, at.y - 2))
        idle()
        assertTrue(map.memberPopup.isShowing)
        assertEquals("Anna", map.memberPopup.contentView.findViewById<TextView>(R.id.member_name).text.toString())
    }

    @Test
    fun mapLibreShowsBothMembersFollowsMovesAndTapOpensPopup() {
        val map = openMap(MapProvider2.MAPLIBRE)
        // The surface, the map, its style and the symbol manager come up one posted step after another.
        repeat(3) { idle() }
        assertTrue(map.uniMap is MapController)
        assertNotNull(map.markerManager!!.memberObjects[kgl.selfId])
        val marker = map.markerManager!!.memberObjects[other] as PulsingCircleSymbol
        assertEquals(55.75, marker.position.latitude, 1e-6)
        db.child("users/$other").updateChildren(mapOf("lat" to 59.93, "lng" to 30.31, "time" to 2000L))
        idle()
        assertEquals(59.93, marker.position.latitude, 1e-6)
        assertEquals(30.31, marker.position.longitude, 1e-6)
        // The symbol as the annotation plugin handed it to the map: a point under the member's icon.
        lateinit var libre: MapLibreMap
        map.mapView.getMapAsync { libre = it }
        // This collects the features of every GeoJsonSource in the style through the shadow, then
        // picks the one whose icon-image equals the member id.
        val symbols = libre.style!!.sources.filterIsInstance<GeoJsonSource>()
            .flatMap { Shadow.extract<ShadowGeoJsonSource>(it).features }
        val point = symbols.first { it.getStringProperty("icon-image") == other }.geometry() as GeoPoint
        assertEquals(59.93, point.latitude(), 1e-6)
        assertEquals(30.31, point.longitude(), 1e-6)
        // A touch just above the point lands on the icon (anchored at its bottom centre).
        val at = libre.projection.toScreenLocation(LatLng(59.93, 30.31))
        val now = SystemClock.uptimeMillis()
        // A down and an up event 50 ms apart at the same spot, 2 px above the point, form a tap.
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 2, 0))
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y - 2, 0))
        // A single tap is confirmed once the double-tap time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(map.memberPopup.isShowing)
        assertEquals("Anna", map.memberPopup.contentView.findViewById<TextView>(R.id.member_name).text.toString())
    }

    /** Clicks the popup's button of [type] as the popup's strip binds it. */
    private fun popupButton(map: MainActivity, type: String) {
        val strip = map.memberPopup.contentView.findViewById<RecyclerView>(R.id.buttons_list)
        val adapter = strip.adapter!!
        // The list's order must match the strip's item positions. An unknown type gives index -1.
        val index = listOf("tasks", "baby_monitor", "history", "watch", "call", "nav", "go_home").indexOf(type)
        // A holder is created and bound off-screen for that position, so the click runs the
        // listener the adapter binds without a layout pass.
        val holder = adapter.createViewHolder(strip, adapter.getItemViewType(index))
        @Suppress("UNCHECKED_CAST")
        (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, index)
        holder.itemView.performClick()
        idle()
    }
}
