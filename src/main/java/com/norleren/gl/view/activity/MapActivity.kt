/*
 * Runs the family map screen. onCreate builds the toolbar, picks the drawer adapter by the self
 * member's role, attaches the map provider stored in UserData and starts FamilyWatcher. onStart
 * posts the notification, fills the member bar and markers, resumes GPS updates when sharing is on
 * and runs one-time prompts. Member updates from the Firebase listener, FamilyWatcher callbacks
 * and own GPS fixes all pass through onMemberChanged, which updates markers and moves the camera.
 * Marker work is skipped until setupMap has built markerManager from a non-null uniMap, and the
 * theme toggles write provider and theme to UserData and then recreate the activity held in
 * KGL.accessor.activityRef.
 */
package com.norleren.gl.view.activity

import alerts.WarningDialog
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.preference.PreferenceManager
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.map.MemberMarker
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.Containers.Member
import com.norleren.gl.FrontEnd.DrawerListAdapter
import com.norleren.gl.FrontEnd.SubscriptionEndAlerter
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.backend.notifications.PermanentNotification
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.location.GPSControl
import app.core.FamilyWatcher
import app.core.FirebaseEnvironment
import app.core.Requirement
import core.ImageRequests
import core.MapSelection
import core.MapState
import core.StatusCommand
import app.dorvofen.AddZoneDialog
import app.dorvofen.DorvoFen
import dialogs.DoubleTapDialog
import app.dorvofen.RateDialogFragment
import app.dorvofen.NavigationDrawerAdapter
import app.dorvofen.ZoneEditor
import app.map2.MapProvider2
import app.map2.MapObjectManager
import app.map2.MapProvider
import notices.RoleNotice
import app.tracking.DrawerController
import app.tracking.MemberAdapter
import panels.TrackingSession
import android.ext.Clock
import platform.PlayServices
import app.dialogs.FamilyCodeSheet
import app.geoloc.ui.AndroidExt
import app.geoloc.ui.ErrorLogger
import app.geoloc.ui.analytics
import app.geoloc.ui.getKglFromActivity
import app.geoloc.ui.putPair
import app.geoloc.ui.toLatLng
import app.geoloc.ui.vibrate
import android.ext.showShortToast
import androidx.core.view.allViews
import androidx.core.view.children
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.locationManager
import org.jetbrains.anko.notificationManager
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Abstract base for the family map screen. Subclasses supply the member bar, the drawer
 * and afterParty. It reacts to family changes through
 * FamilyWatcher and to its own GPS fixes through LocationListener.
 */
abstract class MapActivity : AppCompatActivity(), FamilyWatcher,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {

    companion object {
        /**
         * Shared by every instance and written only through setFlag; tintIcons reads it to choose
         * the blend mode for the toolbar's image buttons.
         */
        private var lightIcons: Boolean? = null

        /** True while the zone editor has the whole screen. */
        var fullscreenMode = false

        /**
         * Only true gives SRC_IN in tintIcons; both null and false give SRC_OVER, because the
         * check there is "== true".
         */
        fun setFlag(value: Boolean?) {
            lightIcons = value
        }
    }

    /**
     * Stays null until a provider attaches. onKeyDown, onNewIntent, setupMap and centerOnMembers
     * all check it before use.
     */
    var uniMap: MapProvider? = null
    /**
     * Rebuilt by each setupMap and cleared in onDestroy. Every marker update goes through a safe
     * call, so updates made while it is null are dropped.
     */
    var markerManager: MapObjectManager? = null; private set
    lateinit var title: TextView
    lateinit var exportBtn: MenuItem
    lateinit var searchBtn: MenuItem
    /**
     * Filled together with selectedEntry when a zone is long-pressed in setupMap, just before the
     * zone editor opens.
     */
    var selectedId: String? = null
    var selectedEntry: Geozone? = null
    /**
     * A member id from an intent that arrived before the map was ready. setupMap then centers on
     * this member instead of fitting everyone, and onMemberChanged keeps following it.
     */
    var targetId: String? = null
    /**
     * Written by setLoading. While it is false, the Firebase listener detaches itself after
     * delivering one update.
     */
    override var isLoaded: Boolean = false
    /**
     * While true, Back reopens the zone editor through ZoneEditor.open(it, false) instead of
     * leaving.
     */
    var zonePanelShown = false
    /**
     * The locate item resets this to -1 before calling afterParty.
     */
    protected var nextDialog = -1L

    protected var locateItem: MenuItem? = null; private set

    /**
     * Holds the running pulse animator so that startPulse can cancel it before starting a new
     * cycle.
     */
    private var bottomBar: ViewPropertyAnimator? = null
    /**
     * Kept so tintIcons can recolor the menu items; it stays null until onCreateOptionsMenu runs.
     */
    private var menu: Menu? = null
    var secondaryItem: MenuItem? = null; private set
    var tertiaryItem: MenuItem? = null; private set
    /** The toolbar item that the zone editor swaps for the search item. */
    val mainMenuItem: MenuItem get() = secondaryItem!!
    /** The map's load callback outside the zone editor. */
    var refreshAction: (() -> Unit)? = null
    /** The history download's day choice. */
    val datePickerDialog get() = app.core.RouteDayDialog()
    /**
     * Set only for users whose self role is false; role users get a NavigationDrawerAdapter that
     * is not stored.
     */
    private var drawerAdapter: DrawerListAdapter? = null
    /**
     * True between onStart and onStop.
     */
    var started = false; private set

    fun isStarted() = started

    val listView: ExpandableListView by lazy {
        findViewById<View>(R.id.filled_listview) as ExpandableListView
    }

    val toolbar: Toolbar by lazy {
        findViewById<View>(R.id.map_toolbar) as Toolbar
    }

    private val primaryColor: Int by lazy {
        ContextCompat.getColor(this, R.color.colorPrimary)
    }

    val state = MapState()

    val bottomBarView: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.bottom_bar)
    }

    val memberPopup: DorvoFen by lazy {
        DorvoFen(this)
    }

    /**
     * The family-code sheet shown on the first start of a new family. It is dismissed before the
     * add-zone dialog or the double-tap hint is shown.
     */
    private var bottomSheet: FamilyCodeSheet? = null

    /**
     * One shared listener for every watched /users/<id> node. The snapshot key is the member id,
     * which is looked up in the watched family, and the decoded Member is merged into it. An
     * unknown member or a null value changes nothing.
     */
    override val listener: ValueEventListener = object : ValueEventListener {
        override fun onCancelled(error: DatabaseError) {
            ErrorLogger.log(error.toException())
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            val member = family?.family?.get(dataSnapshot.key!!) ?: return
            // Only logs children that hold Boolean values; the data itself is not changed.
            for (snapshot in dataSnapshot.children) {
                if (snapshot.value is Boolean) {
                    Log.wtf("WTF", "${snapshot.key} is Boolean")
                }
            }
            val value = dataSnapshot.getValue(Member::class.java) ?: return
            member.update(value)
            if (!isLoaded) {
                dataSnapshot.ref.removeEventListener(this)
            }
        }
    }

    val onCameraMove: () -> Unit = {
        uniMap?.getZoom()
    }

    /**
     * Flips the notification setting, swaps the bell icon, shows a toast and pushes the self
     * member with send().
     */
    fun notificationsSwitch(v: View) {
        val vb = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vb.vibrate()
        val data = UserData.instance
        val newServiceEnabled = !data.notificationsOn
        data.isNotificationsOn = newServiceEnabled
        val b = v as ImageButton
        val message = if (newServiceEnabled) {
            b.setImageResource(R.drawable.bell_ring_outline)
            R.string.notifications_on
        } else {
            b.setImageResource(R.drawable.bell_off_outline)
            R.string.notifications_off
        }
        showShortToast(message)
        getKglFromActivity().self.send()
    }

    fun kgl(): KGL? = getKglFromActivity()

    private var watchedKgl: KGL? = null

    /**
     * Returns whatever setFamily stored last; onCreate sets it to getKglFromActivity() before
     * starting FamilyWatcher.
     */
    override val family: KGL?
        get() = watchedKgl

    override fun setFamily(kidGl: KGL?) {
        watchedKgl = kidGl
    }

    override fun setLoading(isLoading: Boolean) {
        isLoaded = isLoading
    }

    /**
     * A null id is ignored.
     */
    override fun addUserWatch(id: String?) {
        FamilyWatcher.FamilyWatcherHelper.watchUser(this, id ?: return)
    }

    /**
     * Detaches the shared listener from that user's path only. A null id returns before any
     * database reference is built.
     */
    override fun removeUserWatch(id: String?) {
        FirebaseEnvironment.databaseReference.child("/users/${id ?: return}").removeEventListener(listener)
    }

    protected abstract fun afterParty(b: Boolean = false)

    /**
     * Role users get RoleNotice and nothing else changes. Otherwise the sharing flag flips, and
     * the own marker and the self record are updated before GPS updates start or stop.
     */
    fun locationSwitch(v: View) {
        val vb = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vb.vibrate()
        if (getKglFromActivity().self.role) {
            RoleNotice.show(this)
            return
        }
        val data = UserData.instance
        val enabled = !data.locationSharing
        data.isLocationSharingOn = enabled
        markerManager?.updateMember(getKglFromActivity().self)
        getKglFromActivity().self.send()
        if (enabled) {
            try {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Updates come at least 1000 ms and 5 m apart and are delivered on the main
                    // looper, so onLocationChanged runs on the UI thread. Nothing is requested
                    // without fine location, and any exception is swallowed.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5f, this, mainLooper)
                }
            } catch (ignored: Exception) { }
            (v as ImageButton).setImageResource(R.drawable.map_marker_outline)
            showShortToast(R.string.location_sharing_on)
            GPSControl.trigger(this)
        } else {
            // Stops the GPS updates started here or in onStart.
            locationManager.removeUpdates(this)
            (v as ImageButton).setImageResource(R.drawable.map_marker_off_outline)
            showShortToast(R.string.location_sharing_off)
        }
    }

    // Pulses the locate button for as long as it stays visible
    protected fun startPulse() {
        // The previous chain is cancelled first so that repeated calls never stack animations.
        // Each cycle ends by calling startPulse again, which stops the loop once the item is
        // hidden or gone.
        bottomBar?.cancel()
        if (locateItem == null || locateItem?.isVisible != true) return

        val view = locateItem?.actionView?.findViewById<ImageView>(R.id.imageView) ?: return

        // One cycle takes 800 ms: 400 ms growing to twice the size with acceleration, then 400 ms
        // back to 1x with deceleration.
        bottomBar = view.animate().apply {
            duration = 400
            interpolator = AccelerateInterpolator()
            scaleX(2f)
            scaleY(2f)
            withEndAction {
                bottomBar = view.animate().apply {
                    duration = 400
                    interpolator = DecelerateInterpolator()
                    scaleX(1f)
                    scaleY(1f)
                    withEndAction { startPulse() }
                }
            }
        }
    }

    /**
     * Uses the same rule as onCreateOptionsMenu and updateMenuAsync. The item hides only when all
     * requirements are available and UserData reports both location and background access. For
     * example, granted permissions with hasBackgroundAccess false keep it visible.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        locateItem?.let { menuItem ->
            val perms = requirements
            val permitted = Requirement.allAvailable(this, *perms)
            val data = UserData.instance
            val shouldHide = permitted && data.hasLocationAccess && data.hasBackgroundAccess
            menuItem.isVisible = !shouldHide
        }

        startPulse()
    }

    /**
     * Own GPS fixes follow the same path as remote member updates.
     */
    override fun onLocationChanged(loc: Location) {
        Log.wtf("LOCATION", loc.toString())
        val self = getKglFromActivity().self
        self.setLocation(loc)
        onMemberChanged(self)
    }

    /**
     * A null member is ignored. The marker and, in extended mode, the bar toggle are always
     * updated before any camera decision.
     */
    override fun onMemberChanged(m: Member?) {
        m ?: return
        markerManager?.updateMember(m)
        val data = UserData.instance

        if (data.extendedMode)
            memberAdapter.updateToggle(m)

        // For a member whose i is 0, the camera moves to that member's location only while the
        // user has not touched the map, and the method stops here.
        if (m.i == 0) {
            if (AndroidExt.isMapTouched(this).not())
                m.location?.let { uniMap?.moveToCenter(it.toLatLng()) }
            return
        }

        val hasLocation = m.location != null
        if (!hasLocation) return

        // A member that is targeted by an intent, shown in the popup or marked isSeeked keeps the
        // camera on itself through setCenter.
        val followsMember = targetId == m.id ||
            (memberPopup.isShowing && memberPopup.member == m) || m.isSeeked

        if (followsMember) {
            uniMap?.setCenter(m.location!!.toLatLng())
            return
        }

        // Otherwise the view is refit to all members, but only if the map is untouched and no
        // target is pending.
        if (AndroidExt.isMapTouched(this).not() && targetId == null) {
            centerOnMembers()
        }
    }

    abstract val slidingPanel: DrawerController

    /** Whether the navigation drawer is open. */
    abstract val isOpen: Boolean

    /** Closes the navigation drawer. */
    abstract fun close()

    /** Drawer toggle state while a zone is edited; the base screen has nothing to switch. */
    open fun setInteractionEnabled(interact: Boolean) {}

    /** Shows or hides the own-location controls; the base screen has none. */
    open fun setLocationEnabled(value: Boolean) {}

    /** Redraws the walkie-talkie state on the map; the base screen shows none. */
    open fun refreshMapState() {}

    /** Re-adds every family member to the member bar and commits it. */
    open fun refreshMembers() {
        // Each member goes into the bar first, then updateButtons commits them all at once.
        for (member in getKglFromActivity().family.members.values) {
            memberAdapter.addMember(member)
        }
        memberAdapter.updateButtons()
    }

    /** A wizard step with nothing to ask moves on to the next one. */
    protected fun afterPartyDone() = afterParty()

    /**
     * Intentionally empty.
     */
    fun onFamilyLoaded(kgl: KGL) {}

    /**
     * A null member or id is ignored. The bar and the marker are both updated inside
     * runOnUiThread.
     */
    override fun onMemberRemoved(member: Member?) {
        val id = member?.id ?: return
        runOnUiThread {
            memberAdapter.remove(id)
            markerManager?.removeMember(id)
        }
    }

    /**
     * Continues the onboarding that onStart began by setting "waiting_for_member". With at least
     * one member, the event is tracked and the flag cleared. If no zones exist and the add-zone
     * dialog has not yet been shown, it is shown and the double-tap hint is skipped.
     */
    override fun onMemberAdded(m: Member?) {
        var showDT = true
        if (getKglFromActivity().family.getSize() > 0) {
            val pref = PreferenceManager.getDefaultSharedPreferences(this)
            if (pref.getBoolean("waiting_for_member", false)) {
                analytics.trackEvent("new_member", null)
                pref.putPair("waiting_for_member" to false)

                if (!pref.getBoolean("add_zone_shown", false) && getKglFromActivity().zones.values.isEmpty()) {
                    showDT = false
                    try {
                        bottomSheet?.dismiss()
                        // Failures while showing the dialog are swallowed, and "add_zone_shown" is
                        // still set afterwards.
                        AddZoneDialog().show(fragmentManager, "")
                    } catch (ignored: Exception) { }
                    pref.putPair("add_zone_shown" to true)
                }
            }
        }

        runOnUiThread {
            var memberView: View? = null
            // The whole bar is rebuilt from the family, and the first button returned becomes the
            // anchor for the hint.
            for ((_, member) in getKglFromActivity().family.members) {
                val button = memberAdapter.addMember(member)
                if (memberView == null) memberView = button
            }
            memberAdapter.updateButtons()
            if (memberView != null && showDT) {
                if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("doubletap_shown", false)) {
                    bottomSheet?.dismiss()
                    PreferenceManager.getDefaultSharedPreferences(this).putPair("doubletap_shown" to true)
                    // Posting waits until the button is laid out, so that getLocationOnScreen and
                    // width are real. The hint is skipped if the family-code sheet or another
                    // double-tap dialog is already up.
                    memberView!!.post {
                        if (!FamilyCodeSheet.isShowing() && !DoubleTapDialog.isShown()) {
                            val location = IntArray(2)
                            memberView?.getLocationOnScreen(location)
                            Log.d("Show AddZoneDialog", "location - ${location[1]}")
                            Log.d("Show AddZoneDialog", "location - ${location[0]}")
                            val top = location[1]
                            val dialog = DoubleTapDialog()
                            dialog.setTop(top)
                            // Centers the hint on the button: x 100 and width 49 give 100 + 24 =
                            // 124.0, since width / 2 is integer division.
                            dialog.setCenterX(memberView!!.x + memberView!!.width / 2)
                            dialog.setOnDismiss {}
                            dialog.show(fragmentManager, "")
                        }
                    }
                }
            }
        }
        // Each call starts a new Timer that refreshes the added member's marker after 1000 ms on
        // the UI thread. A null member or a cleared markerManager makes it do nothing.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread { markerManager?.updateMember(m ?: return@runOnUiThread) }
            }
        }, 1000)
    }

    /**
     * Without Play Services the screen shows a toast and closes itself.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Toast.makeText(this, "Failed connect to Google Play Services!", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        // Lets the layout draw under the system bars; the status bar is made transparent further
        // down.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(bundle)
        setContentView(R.layout.map_for_family)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayOptions(16)

        val params = ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER)

        // The custom toolbar view supplies title. It must be set here because tintIcons, called at
        // the end of onCreate and from onCreateOptionsMenu, writes its color.
        val v = layoutInflater.inflate(R.layout.custom_toolbar, null)

        supportActionBar!!.setCustomView(v, params)
        title = v.findViewById<View>(R.id.familyname_title) as TextView
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        window.statusBarColor = Color.TRANSPARENT

        // Role users get the navigation adapter. Everyone else gets the subscription alerter and
        // DrawerListAdapter.
        if (getKglFromActivity().self.role) {
            val adapter = NavigationDrawerAdapter(this)
            listView.setAdapter(adapter)
        } else {
            SubscriptionEndAlerter(this)
            drawerAdapter = DrawerListAdapter(this)
            listView.setAdapter(drawerAdapter!!)
        }

        // The bar's buttons are created here, and onStart later adds the members to them.
        memberAdapter.createButtons()

        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        supportActionBar!!.elevation = 0f

        // A provider value matching none of these branches attaches no map, which leaves uniMap
        // null.
        when (UserData.instance.mapProvider) {
            MapProvider2.YANDEX.provider -> MapProvider2.YANDEX.attach(this)
            MapProvider2.GOOGLE.provider -> MapProvider2.GOOGLE.attach(this)
            MapProvider2.HUAWEI.provider -> MapProvider2.HUAWEI.attach(this)
            MapProvider2.OSM.provider -> MapProvider2.OSM.attach(this)
            MapProvider2.MAPLIBRE.provider -> MapProvider2.MAPLIBRE.attach(this)
        }
        // The menu does not exist yet, so only views are tinted now; onCreateOptionsMenu repeats
        // the call once the items exist.
        tintIcons()
        // The family must be set before FamilyWatcher starts, so that the listener can resolve
        // members.
        setFamily(getKglFromActivity())
        FamilyWatcher.FamilyWatcherHelper.start(this)
    }

    abstract val memberAdapter: MemberAdapter

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main_map, menu)

        locateItem = menu.findItem(R.id.action_locate)
        val isPermitted = Requirement.allAvailable(this, *requirements)
        // The locate item shows only while required permissions are missing. Clicking it resets
        // nextDialog to -1 before afterParty runs.
        locateItem!!.isVisible = !isPermitted
        locateItem!!.actionView?.setOnClickListener {
            nextDialog = -1L
            afterParty()
        }

        // Starts the pulse only if the item just came out visible.
        startPulse()

        // Both secondaryItem and mainMenuItem depend on this lookup; mainMenuItem fails if it is
        // read before the menu is created.
        secondaryItem = menu.findItem(R.id.center_menu_id)
        tertiaryItem = menu.findItem(R.id.layers_menu_id)
        exportBtn = menu.findItem(R.id.filter_button)
        searchBtn = menu.findItem(R.id.map_search)

        this.menu = menu
        tintIcons()
        return true
    }

    /**
     * Clearing activityRef and markerManager makes pending timers and async callbacks that use
     * them do nothing.
     */
    override fun onDestroy() {
        KGL.accessor.activityRef = null
        FamilyWatcher.FamilyWatcherHelper.stop(this)
        markerManager = null
        super.onDestroy()
    }

    /**
     * Checked in priority order: drawer, zone panel, member popup, map selection, then the
     * default. The zone-panel case consumes Back even when this is not a MainActivity, in which
     * case nothing happens.
     */
    override fun onBackPressed() {
        when {
            isOpen -> close()
            zonePanelShown -> (this as? MainActivity)?.let { ZoneEditor.open(it, false) }
            memberPopup.isShowing -> memberPopup.dismiss()
            hasSelection() -> MapSelection.clear(this)
            else -> super.onBackPressed()
        }
    }

    /**
     * Volume keys zoom only when a map exists and volumeZoom is on, changing zoom by 1 (12.5
     * becomes 13.5). Returning true keeps the system volume unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (uniMap == null)
            return super.onKeyDown(keyCode, event)
        if (!UserData.instance.volumeZoom)
            return super.onKeyDown(keyCode, event)

        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                uniMap!!.setZoom(uniMap!!.getZoom() + 1f)
                true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                uniMap!!.setZoom(uniMap!!.getZoom() - 1f)
                true
            }
            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * The premium requirement set applies only when storage is granted and extended mode is on;
     * every other case uses the default set.
     */
    val requirements: Array<Requirement> get() {
        return if (KGL.accessor.storageGranted
            && UserData.instance.extendedMode) {
            Requirement.premium
        } else {
            Requirement.default
        }
    }

    /**
     * onStart also calls this with the activity's own intent, so the launch extras are handled on
     * every start. "resolution" resumes afterParty. Otherwise an "id" either centers the map on
     * that member or is stored in targetId for setupMap.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra("resolution", false)) {
            afterParty()
            return
        }
        val id = intent.getStringExtra("id") ?: return
        if (uniMap == null) {
            targetId = id
            return
        }
        val location = getKglFromActivity().family.get(id)?.location ?: return
        uniMap!!.setCenter(LatLng(location.latitude, location.longitude))
    }

    /**
     * Provider changes are ignored; GPS updates are restarted only from locationSwitch or onStart.
     */
    override fun onProviderDisabled(p: String) {}

    override fun onProviderEnabled(p: String) {}

    /**
     * Applies the same locate-item visibility rule after a permission answer and restarts the
     * pulse.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        locateItem?.let { menuItem ->
            val perms = requirements
            val permitted = Requirement.allAvailable(this, *perms)
            val data = UserData.instance
            val shouldHide = permitted && data.hasLocationAccess && data.hasBackgroundAccess
            menuItem.isVisible = !shouldHide
        }
        startPulse()
    }

    /**
     * Writes nothing and does not call super, so recreation, including the theme toggles'
     * recreate, starts without saved view or fragment state.
     */
    override fun onSaveInstanceState(outState: Bundle) {}

    override fun onStart() {
        super.onStart()
        started = true
        // Posts the persistent notification on each start.
        notificationManager.notify(3277849, PermanentNotification.getNotification(this))

        // The own avatar is applied only when it is a BitmapDrawable whose gravity is not CENTER,
        // and it is set on the UI thread.
        ImageRequests.load(MemberMarker(getKglFromActivity().selfId, this)) {
            if (it is BitmapDrawable && it.gravity != Gravity.CENTER) {
                runOnUiThread {
                    findViewById<View>(R.id.member_marker).backgroundDrawable = it
                }
            }
        }

        // Triggers GPS only when the PERMISSION requirement is available.
        if (Requirement.PERMISSION.isAvailable(this)) {
            GPSControl.trigger(this, true)
        }

        val titleView = findViewById<TextView>(R.id.member_name)
        titleView.text = getKglFromActivity().self.name

        val locateButton = findViewById<ImageButton>(R.id.locate_button)
        // Role users always get the account-off icon; otherwise the icon reflects the sharing
        // flag.
        val iconResource = if (getKglFromActivity().self.role) {
            R.drawable.account_off_outline
        } else {
            if (UserData.instance.locationSharing)
                R.drawable.map_marker_outline
            else
                R.drawable.map_marker_off_outline
        }
        locateButton.setImageResource(iconResource)

        val notifButton = findViewById<ImageButton>(R.id.notifications_button)
        // The bell shows as on only when notifications are both switched on and allowed.
        val notifIcon = if (UserData.instance.notificationsOn && UserData.instance.notificationsAllowed) {
            R.drawable.bell_ring_outline
        } else {
            R.drawable.bell_off_outline
        }
        notifButton.setImageResource(notifIcon)

        // Set here and cleared in onDestroy. The error callback below and the theme toggles reach
        // the activity through this reference.
        KGL.accessor.activityRef = WeakReference(this)
        FamilyWatcher.observeMembers(getKglFromActivity()) { error ->
            Log.wtf("Error code", error.code.toString())
            Log.wtf("Error exception", error.toException())
            // -3: access to the family data was denied
            if (error.code == -3) {
                KGL.accessor.activityRef?.get()?.let { activity ->
                    try {
                        activity.alert(R.string.access_denied, R.string.error) {
                            positiveButton(R.string.logout) {
                                AnkoInternals.internalStartActivity(activity, EditActivity::class.java, arrayOf("action" to "logout"))
                            }
                        }.show()
                    } catch (ignored: Exception) { }
                }
            }
        }
        StatusCommand(40).send()

        var firstButton: View? = null

        // Fills the bar and keeps the first button as the anchor for the double-tap hint.
        for ((_, member) in getKglFromActivity().family.members) {
            val b = memberAdapter.addMember(member)
            if (firstButton == null)
                firstButton = b
        }
        memberAdapter.updateButtons()
        // Markers are refreshed only when setupMap has already built the manager.
        if (markerManager != null) {
            for (m in getKglFromActivity().family.members.values) {
                markerManager?.updateMember(m)
            }
            markerManager?.updateMember(getKglFromActivity().self)
        }

        // Resumes the GPS updates that onStop removed, and only while sharing is on and fine
        // location is granted.
        try {
            if (UserData.instance.locationSharing && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5f, this@MapActivity, mainLooper)
            }
        } catch (ignored: Exception) { }

        // On Yandex, markers are refreshed a second time after 1000 ms through a new Timer.
        if (uniMap?.getCamera() == MapProvider2.YANDEX) {
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        for (m in getKglFromActivity().family.members.values) {
                            markerManager?.updateMember(m)
                        }
                    }
                }
            }, 1000)
        }

        val themeButton = findViewById<ImageView>(R.id.theme_button)
        val data = UserData.instance
        // Any theme other than 0, 1 or 2, including the 4 and 5 written by the toggles, maps to
        // resource 0 here.
        val themeDrawable = when (data.mapTheme) {
            0 -> R.drawable.ic_menu_satellite
            1 -> R.drawable.ic_menu_terrain
            2 -> R.drawable.ic_menu_report_image
            else -> 0
        }
        themeButton.setImageResource(themeDrawable)

        onNewIntent(intent)

        // Applies the same locate-item visibility rule, here reusing the data read above.
        locateItem?.let { menuItem ->
            val perms = requirements
            val permitted = Requirement.allAvailable(this, *perms)
            val shouldHide = permitted && data.hasLocationAccess && data.hasBackgroundAccess
            menuItem.isVisible = !shouldHide
        }

        if (KGL.accessor.storageGranted.not()) {
            Requirement.allAvailable(this, Requirement.STORAGE)
        }

        startPulse()

        getKglFromActivity().sync()

        if (PlayServices.isAvailable(this).not()) {
            alert(R.string.error_no_gp).show()
        }

        if (data.overlaysEnabled) {
            markerManager?.showOverlays()
        }

        // Role users skip all onboarding prompts.
        if (getKglFromActivity().self.role) return

        val pref = PreferenceManager.getDefaultSharedPreferences(this)

        // For a new family, the code sheet appears once and "waiting_for_member" is set so that
        // onMemberAdded can continue the onboarding.
        if (pref.getBoolean("isNewFamily", false)) {
            bottomSheet = FamilyCodeSheet()
            bottomSheet!!.show(supportFragmentManager, "ModalBottomSheet")
            pref.putPair("isNewFamily" to false)
            pref.putPair("waiting_for_member" to true)
        } else {
            // The rate dialog appears once, only with a known install time and at least 4 days
            // (345,600,000 ms) after it. Setting "add_zone_shown" in this branch means the
            // add-zone check below can only pass after the new-family branch.
            if (!pref.getBoolean("rateUsShown", false)) {
                val install = UserData.installTime
                if (install != 0L && Clock.now() - install >= TimeUnit.DAYS.toMillis(4)) {
                    RateDialogFragment().show(fragmentManager, null)
                    pref.putPair("rateUsShown" to true)
                }
            }
            pref.putPair("add_zone_shown" to true)
        }

        // Needs no zones and at least one member; otherwise the double-tap hint is tried instead.
        if (!pref.getBoolean("add_zone_shown", false)
            && getKglFromActivity().zones.values.isEmpty()
            && getKglFromActivity().family.getSize() > 0) {
            bottomSheet?.dismiss()
            AddZoneDialog().show(fragmentManager, "")
            pref.putPair("add_zone_shown" to true)
        } else if (firstButton != null
            && !pref.getBoolean("doubletap_shown", false)
            && getKglFromActivity().family.getSize() > 0) {
            pref.putPair("doubletap_shown" to true)
            // Runs after layout so that the anchor's screen position is valid; the dismiss
            // callback writes the same flag again.
            firstButton!!.post {
                if (FamilyCodeSheet.isShowing() && !DoubleTapDialog.isShown()) return@post
                val location = IntArray(2)
                firstButton?.getLocationOnScreen(location)
                Log.d("Show AddZoneDialog", "location - ${location[1]}")
                Log.d("Show AddZoneDialog", "location - ${location[0]}")
                val top = location[1]
                val dialog = DoubleTapDialog()
                dialog.setTop(top)
                dialog.setCenterX(firstButton!!.x + firstButton!!.width / 2)
                dialog.setOnDismiss { pref.putPair("doubletap_shown" to true) }
                dialog.show(fragmentManager, "")
            }
        }
    }

    override fun onStatusChanged(p: String?, s: Int, b: Bundle?) {}

    /**
     * GPS updates are removed first. A RuntimeException from the remaining teardown is logged, and
     * the finally block guarantees that super.onStop runs.
     */
    override fun onStop() {
        locationManager.removeUpdates(this)
        try {
            TrackingSession.stop()
            started = false
            markerManager?.hideOverlays()
            memberPopup.dismiss()
        } catch (re: RuntimeException) {
            Log.wtf("RE", re)
        } finally {
            super.onStop()
        }
    }

    /**
     * Closes the drawer first, then opens EditActivity without extras.
     */
    fun selfEdit(view: View) {
        close()
        AnkoInternals.internalStartActivity(this, EditActivity::class.java, arrayOf())
    }

    /**
     * Provider swaps take priority over cycling. Otherwise themes cycle 0→1→2→0, for example (2 +
     * 1) % 3 = 0.
     */
    fun toggleTheme(v: View) {
        val vb = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vb.vibrate()
        if (toggleOsm()) return
        if (toggleMapLibreSatellite()) return
        val s = UserData.instance.mapTheme
        this.applyMapTheme((s + 1) % 3)
    }

    private fun hasSelection(): Boolean = markerManager?.selection != null

    // Switches between OSM and Google satellite and restarts the map screen
    private fun toggleOsm(): Boolean {
        val map = uniMap
        if (map != null && map.getCamera() == MapProvider2.OSM) {
            val data = UserData.instance
            data.mapProvider = MapProvider2.GOOGLE.provider
            data.mapTheme = 4
            applyMapTheme(4)
            val gl = KGL.accessor
            gl.setMapLoaded(false)
            gl.activityRef?.get()?.recreate()
            return true
        }
        val data = UserData.instance
        if (data.mapTheme == 4) {
            data.mapProvider = MapProvider2.OSM.provider
            data.mapTheme = 0
            applyMapTheme(0)
            val gl = KGL.accessor
            gl.setMapLoaded(false)
            gl.activityRef?.get()?.recreate()
            return true
        }
        return false
    }

    // Switches between MapLibre and Google satellite and restarts the map screen
    private fun toggleMapLibreSatellite(): Boolean {
        val map = uniMap
        val data = UserData.instance
        Log.d("MapTheme", "theme = ${data.mapTheme}")
        if (map != null
            && (map.getCamera() == MapProvider2.MAPLIBRE)
            && data.mapTheme == 1) {
            Log.d("MapTheme", "go to google satellite")
            data.mapProvider = MapProvider2.GOOGLE.provider
            data.mapTheme = 5
            applyMapTheme(5)
            val gl = KGL.accessor
            gl.setMapLoaded(false)
            gl.activityRef?.get()?.recreate()
            return true
        }
        if (data.mapTheme == 5) {
            data.mapProvider = MapProvider2.MAPLIBRE.provider
            data.mapTheme = 0
            applyMapTheme(0)
            val gl = KGL.accessor
            gl.setMapLoaded(false)
            gl.activityRef?.get()?.recreate()
            return true
        }
        return false
    }

    /**
     * Theme 0 gets black icons with a light status bar; every other theme gets white icons. Needs
     * title and the listed views to exist, so it cannot run before onCreate has inflated them.
     */
    protected open fun tintIcons() {
        val color = if (UserData.instance.mapTheme == 0) Color.BLACK else Color.WHITE
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = color == Color.BLACK

        menu?.let { m ->
            for (item in m.children) {
                // Items without an icon are skipped, and the filtered icon is assigned back to the
                // item.
                val icon = item.icon ?: continue
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                item.icon = icon
            }
        }

        toolbar.overflowIcon?.setTint(color)

        // Toolbar image buttons are tinted only on API 28 and above, with the blend mode taken
        // from lightIcons.
        if (Build.VERSION.SDK_INT > 27) {
            val root = findViewById<View>(R.id.map_toolbar)

            val imageButtons = root.allViews.mapNotNull { it as? ImageButton }

            imageButtons
                .forEach { it.setColorFilter(color,
                                             if (lightIcons == true) PorterDuff.Mode.SRC_IN else PorterDuff.Mode.SRC_OVER) }
        }

        val mode = PorterDuff.Mode.SRC_IN
        findViewById<ImageView>(R.id.left_icon).setColorFilter(color, mode)
        findViewById<ImageView>(R.id.right_icon).setColorFilter(color, mode)
        findViewById<Button>(R.id.zoom_in).setTextColor(color)
        findViewById<Button>(R.id.zoom_out).setTextColor(color)
        title.setTextColor(color)
    }

    /**
     * Below zoom 15.439258 with a known own location, the camera only moves to self; for example,
     * zoom 14 recenters while zoom 16 fits everyone. Otherwise self and every member with a
     * location are passed to setRoutePoints. Exceptions are logged, not thrown.
     */
    fun centerOnMembers() {
        try {
            val map = uniMap ?: return
            if (map.getZoom() < 15.439258f && getKglFromActivity().self.location != null) {
                map.moveToCenter(getKglFromActivity().self.location!!.toLatLng())
                return
            }
            val points = ArrayList<LatLng>()
            getKglFromActivity().self.location?.let { points.add(it.toLatLng()) }
            val memberPoints = getKglFromActivity().family.members.values
                .mapNotNull { member -> member.location?.let { it.toLatLng() } }
            for (point in memberPoints) {
                points.add(point)
            }
            map.setRoutePoints(points)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    fun applyMapTheme(t: Int) {
        Log.d("yandex sattelite", "theme $t")
        val themeButton = findViewById<ImageView>(R.id.theme_button)
        // The provider returns the icon for the theme it applied; with no map, the satellite icon
        // is shown.
        themeButton.imageResource = uniMap?.setMapTheme(this, t) ?: R.drawable.ic_menu_satellite

        tintIcons()
    }

    fun setBottomBarVisible(visible: Boolean) {
        bottomBarView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * An unknown id does nothing. The bar avatar is set on the UI thread, and then the bitmap
     * becomes the member's marker icon.
     */
    fun loadAvatar(id: String) {
        val member = getKglFromActivity().family.get(id) ?: return
        val loader = MemberMarker(id, this)
        ImageRequests.load(loader) { drawable ->
            runOnUiThread { memberAdapter.setAvatar(member, drawable) }
            loader.loadBitmap(true) { bitmap ->
                markerManager?.memberObjects?.get(id)?.setIcon(bitmap)
            }
        }
    }

    fun setMemberName(name: String) {
        findViewById<TextView>(R.id.member_name).text = name
    }

    /**
     * The toolbar marker uses the cached bitmap from KGL.accessor.avatars; the map marker is
     * reloaded only if a manager exists.
     */
    fun refreshOwnAvatar() {
        runOnUiThread {
            val bitmap = KGL.accessor.avatars[getKglFromActivity().selfId]
            findViewById<ImageView>(R.id.member_marker).setBackgroundDrawable(BitmapDrawable(bitmap))
            markerManager?.let { manager ->
                MemberMarker(getKglFromActivity().selfId).loadBitmap(true) { avatar ->
                    manager.memberObjects[getKglFromActivity().selfId]?.setIcon(avatar)
                }
            }
        }
    }

    /**
     * Builds a fresh MapObjectManager each time a map is ready. A pending targetId is focused instead
     * of fitting all members.
     */
    open fun setupMap() {
        val map = uniMap ?: return
        markerManager = null
        markerManager = MapObjectManager(map)
        // A marker tap opens the popup for members other than self. The camera moves using the
        // same zoom threshold as centerOnMembers, and the marker's info is shown.
        map.onCameraChange = { id, position ->
            if (id != getKglFromActivity().selfId) {
                getKglFromActivity().family.get(id)?.let { memberPopup.showFor(it) }
            }
            if (map.getZoom() < 15.439258f) {
                map.moveToCenter(position)
            } else {
                map.setCenter(position)
            }
            markerManager?.memberObjects?.get(id)?.showInfo()
        }
        // Tapping a warning resolves the member's problems bitmask to a WarningDialog type; a
        // member without a matching flag gets no dialog.
        map.onMapClick = setOnWarningClick@{ id ->
            val member = getKglFromActivity().family.get(id) ?: return@setOnWarningClick
            Log.d("WARNCLICK", "onTap warn")
            // Problem flag -> warning dialog type, first matching flag wins
            val code = mapOf(2 to 0L, 4 to 13L, 16 to 1L, 32 to 8L, 256 to 14L, 512 to 10L)
                .entries
                .firstNotNullOfOrNull { (flag, type) -> if ((member.problems and flag) != 0) type else null }
            Log.d("WARNCLICK", "problems - ${member.problems}, t - $code")
            if (code == null) return@setOnWarningClick
            val dialog = WarningDialog(code, cancelable = true)
            dialog.setMemberName(member.name)
            dialog.show(fragmentManager, "")
        }
        // Only users whose role is false can long-press into the zone editor. A zone id selects
        // that zone and hides it on the map, while a null id opens the editor without changing
        // selectedId or selectedEntry.
        if (!getKglFromActivity().self.role) {
            map.onMapLongClick = { zoneId ->
                if (zoneId != null) {
                    selectedEntry = getKglFromActivity().zones[zoneId]
                    selectedId = zoneId
                    markerManager?.zoneObjects?.get(zoneId)?.setVisible(false)
                }
                (this as? MainActivity)?.let { ZoneEditor.open(it, true) }
            }
        }
        // Markers are synced before the camera is placed; a pending targetId takes priority over
        // fitting all members.
        markerManager?.syncWithActivity(this)
        if (targetId != null) {
            getKglFromActivity().family.get(targetId!!)?.location?.let {
                map.moveToCenter(it.toLatLng())
            }
        } else {
            centerOnMembers()
        }
        // These listeners capture this map instance, so each setupMap rebinds them to the current
        // map.
        findViewById<Button>(R.id.zoom_in).setOnClickListener { map.setZoom(map.getZoom() + 1f) }
        findViewById<Button>(R.id.zoom_out).setOnClickListener { map.setZoom(map.getZoom() - 1f) }
        val data = UserData.instance
        bottomBarView.visibility = if (data.showBottomBar) View.VISIBLE else View.GONE
        if (data.overlaysEnabled) {
            markerManager?.showOverlays()
        }
        // Also re-tints the icons for the stored theme.
        applyMapTheme(data.mapTheme)
        // The camera hook is the idle callback; onCameraChange stays the marker tap set above.
        map.onMapLoaded = onCameraMove
    }

    /**
     * Shows the members hint, and in extended mode refreshes every member's toggle in the bar.
     */
    open fun onFamilyReady() {
        findViewById<TextView>(R.id.members_hint)?.visibility = View.VISIBLE
        if (UserData.instance.extendedMode) {
            val bar = memberAdapter
            for (member in getKglFromActivity().family.members.values) {
                bar.updateToggle(member)
            }
        }
    }

    /**
     * Safe to call from any thread, because it posts the same locate-item visibility rule and the
     * pulse restart to the UI thread.
     */
    fun updateMenuAsync() {
        runOnUiThread {
            locateItem?.let { menuItem ->
                val perms = requirements
                val permitted = Requirement.allAvailable(this, *perms)
                val data = UserData.instance
                val shouldHide = permitted && data.hasLocationAccess && data.hasBackgroundAccess
                menuItem.isVisible = !shouldHide
            }
            startPulse()
        }
    }
}
