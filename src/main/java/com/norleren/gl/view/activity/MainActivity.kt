/*
 * Runs the main map screen: a navigation drawer listing family members, a push-to-talk button with
 * a ripple animation, toolbar actions, and a chained sequence of permission and settings prompts.
 * The superclass lifecycle runs first in each override, and the views here are then reached
 * through lazy lookups. onCreate wires the drawer and the talk button, prepares a notification
 * shown later in onDestroy, and reports device properties. afterParty moves a shared nextDialog
 * counter forward one step per call. Each step either opens a screen or dialog and returns, or
 * falls through to afterPartyDone.
 */
package com.norleren.gl.view.activity

import android.Manifest
import android.app.AlertDialog
import android.app.DialogFragment
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.audio.WTManager
import app.billing.BillingManager
import app.chat.ChatConfig
import com.google.android.gms.maps.MapFragment
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.firebase.functions.FirebaseFunctions
import com.norleren.gl.Containers.Member
import com.norleren.gl.FamilyMemberList
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.backend.notifications.PermanentNotification
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.utils.helps.OnePlusSettings
import com.norleren.gl.utils.helps.RealmeSettings
import com.norleren.gl.utils.helps.TecnoSettings
import com.norleren.gl.utils.helps.VivoSettings
import com.skyfishjy.library.RippleBackground
import dialogs.LoadingDialog
import helpers.AlertBuilder2
import helpers.ColorUtils
import helpers.DensityUtils
import android.ext.showShortToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.map2.MapProvider2
import org.jetbrains.anko.internals.AnkoInternals
import org.maplibre.android.maps.MapView
import app.dorvofen.PremiumDialog
import app.core.FamilyWatcher
import app.core.Requirement
import app.tracking.DrawerController
import app.tracking.MemberAdapter
import app.tracking.MemberTracker
import app.tracking.PendingIntentFlags
import app.geoloc.ui.BatteryOptimizationDialog
import app.geoloc.ui.DontKillMyAppDialog
import ui.dismissDialog
import ui.enableLocationSettings
import ui.formatLatLng
import ui.getDefaultDrawable
import ui.getKglFromActivity
import ui.getRipplePaint
import ui.hasPermission
import ui.requestReview
import ui.toBundle
import ui.toLatLng
import ui.vibrate
import util.dpToPx
import util.hideKeyboard
import java.text.DateFormat
import java.util.Date
import java.util.Random

/**
 * Also serves as its own DrawerController, so the drawer state and member list are exposed through
 * the overrides below.
 */
class MainActivity : MapActivity(), DrawerController {
    /**
     * Lazy so it is built on first use, in onCreate after super.onCreate. It reads drawerLayout
     * and toolbar at that point.
     */
    private val actionBarDrawerToggle by lazy { ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0) }
    /**
     * The !! makes a layout without drawer_layout fail on first access instead of yielding null.
     */
    private val drawerLayout by lazy { findViewById<DrawerLayout>(R.id.drawer_layout)!! }
    private val topContainer by lazy { findViewById<RelativeLayout>(R.id.baby_monitor_container) }
    val infoContainer by lazy { findViewById<RelativeLayout>(R.id.fab_container) }
    /**
     * Wraps the list_and_panel layout. The same instance is returned as memberAdapter.
     */
    private val panel by lazy { FamilyMemberList(findViewById<LinearLayout>(R.id.list_and_panel)) }
    private val ripple by lazy { findViewById<RippleBackground>(R.id.ripple) }
    /**
     * Stays null until createClosedNotification succeeds. onDestroy posts a notification only when
     * it is non-null.
     */
    private var closedNotificationBuilder: NotificationCompat.Builder? = null
    private val fabButton by lazy { findViewById<ImageButton>(R.id.info_button) }
    /**
     * Nullable cast, so it is null when no fragment with that id is attached.
     */
    val mapFragment by lazy { fragmentManager.findFragmentById(R.id.map_fragment) as MapFragment? }
    val mapView by lazy { findViewById<MapView>(R.id.mapView) }

    override val slidingPanel: DrawerController
        get() = this

    override val memberAdapter: MemberAdapter
        get() = panel

    /**
     * True only while the drawer docked on the left edge is open.
     */
    override val isOpen: Boolean
        get() = drawerLayout.isDrawerOpen(Gravity.LEFT)

    override fun close() {
        drawerLayout.closeDrawers()
    }

    /**
     * Re-applies the drawer layout params after every member refresh, so a refresh cannot leave
     * margins or panel width changed.
     */
    override fun refreshMembers() {
        super.refreshMembers()
        fixLayoutMargins()
    }

    /**
     * The family key is watched only when needCheckFamily2 is set. Billing is initialized on every
     * call.
     */
    private fun syncUserData() {
        if (UserData.instance.needCheckFamily2) {
            FamilyWatcher.watchFamilyKey(getKglFromActivity(this).familyKey)
        }
        BillingManager.initialize(this)
    }


    /**
     * Builds the notification once but does not post it; onDestroy posts it. Any exception leaves
     * closedNotificationBuilder null, so no notification is shown later.
     */
    private fun createClosedNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notification channels exist only on newer API levels
                val channel =
                    NotificationChannel("closed", "app closed", NotificationManager.IMPORTANCE_HIGH)
                // The channel must exist before a notification targeting "closed" is posted on API
                // 26+. Re-creating a channel with the same id does no harm.
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
            // The random request code gives this PendingIntent its own identity, so tapping it
            // opens SplashScreen. setAutoCancel removes the notification on that tap.
            closedNotificationBuilder =
                NotificationCompat.Builder(this, "closed").setSmallIcon(R.drawable.lol_final).setPriority(1)
                    .setVibrate(longArrayOf(0, 300, 100, 300))
                    .setLargeIcon(PermanentNotification.getLargeIcon(this)).setStyle(NotificationCompat.BigTextStyle().bigText(
                            getString(R.string.close_intent_message)
                        )
                    ).setContentText(
                        getString(R.string.close_intent_message)
                    ).setContentIntent(
                        PendingIntent.getActivity(
                            this,
                            Random().nextInt(),
                            Intent(this, SplashScreen::class.java),
                            PendingIntentFlags.getFlags()
                        )
                    ).setAutoCancel(true)
                    .setGroup("danger").setColor(ContextCompat.getColor(this, R.color.lg_teal_mask))
        } catch (e: Exception) {
        }
    }

    /**
     * Removes the optional panel view from the drawer if present. It then resets the content to
     * full size with zero margins and gives the left drawer a fixed width of 270 dp converted to
     * pixels.
     */
    private fun fixLayoutMargins() {
        val panel = findViewById<LinearLayout>(R.id.panel)
        if (panel != null) {
            // removeView is reached only when the panel was found, so a layout without it is left
            // alone.
            findViewById<DrawerLayout>(R.id.drawer_layout).removeView(panel)
        }
        val mapLayout = findViewById<CoordinatorLayout>(R.id.drawer_content)
        val mapParams = DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mapParams.setMargins(0, 0, 0, 0)
        mapLayout.layoutParams = mapParams
        val panelLayout = findViewById<LinearLayout>(R.id.panel_left)
        val panelParams = DrawerLayout.LayoutParams(dpToPx(270), ViewGroup.LayoutParams.MATCH_PARENT)
        panelParams.gravity = 8388611
        panelParams.setMargins(0, 0, 0, 0)
        panelLayout.layoutParams = panelParams
    }

    /**
     * Sends device, family and account properties to the chat configuration. If building the map
     * throws, a map with only the error message is sent instead.
     */
    private fun reportDeviceInfo() {
        try {
            val properties = mapOf(
                "api lvl" to Build.VERSION.SDK_INT.toString(),
                "device" to Build.DEVICE,
                "model" to Build.MODEL,
                "brand" to Build.BRAND,
                "famkey" to getKglFromActivity(this).familyKey,
                "ver" to "7.4.3",
                "isPrem" to KGL.accessor.isPremium(),
                "isNew" to !UserData.instance.unlimitedBabyMonitor2
            )
            ChatConfig.get().setProperties(properties)
        } catch (e: Exception) {
            ChatConfig.get().setProperties(mapOf("error" to e.message.toString()))
        }
    }

    /**
     * true swaps the drawer icon for a back-style indicator whose click calls onBackPressed. false
     * restores the drawer toggle and clears that click listener.
     */
    override fun setInteractionEnabled(interact: Boolean) {
        if (interact) {
            actionBarDrawerToggle.isDrawerIndicatorEnabled = false
            actionBarDrawerToggle.setHomeAsUpIndicator(getDefaultDrawable(this))
            // The listener only fires while the drawer indicator is disabled, which is why it is
            // set right after turning the indicator off.
            actionBarDrawerToggle.setToolbarNavigationClickListener { onBackPressed() }
            setFlag(true)
            tintIcons()
        } else {
            setFlag(false)
            tintIcons()
            actionBarDrawerToggle.isDrawerIndicatorEnabled = true
            actionBarDrawerToggle.setToolbarNavigationClickListener(null)
        }
    }

    /**
     * Shows or hides the whole talk-button container. GONE also removes it from layout.
     */
    override fun setLocationEnabled(value: Boolean) {
        val visibility = if (value) View.VISIBLE else View.GONE
        infoContainer.visibility = visibility
    }

    /**
     * Posted to the UI thread so callers on any thread can trigger it.
     */
    override fun refreshMapState() {
        this.runOnUiThread(Runnable {

            // While WTManager reports busy, the ripple runs in the blue colour at alpha 153 of 255
            // (60%). Otherwise it is hidden and its paint is reset to the fixed colour that the
            // ACTION_DOWN handler also sets.
            if (WTManager.isBusy()) {
                // getRipplePaint may return null, so the colour change is skipped safely in that
                // case.
                val rippleFillPaint = getRipplePaint(ripple)
                rippleFillPaint?.color =
                    ColorUtils.withAlpha(resources.getColor(R.color.lg_blue), 153)
                ripple.visibility = View.VISIBLE
                ripple.startRippleAnimation()
            } else {
                ripple.visibility = View.GONE
                ripple.stopRippleAnimation()
                getRipplePaint(ripple)?.color = 0x9940FA53.toInt()
            }

        })
    }

    /**
     * Returns early when the superclass did not create uniMap, leaving both buttons without
     * listeners.
     */
    override fun setupMap() {
        super.setupMap()
        val uniMap = this.uniMap ?: return
        val cancelButton = findViewById<View>(R.id.sat_image)
        val doneButton = findViewById<View>(R.id.theme_image)
        // When the camera reports the OSM provider, the button bound to clearMap is hidden but
        // still gets its listener below.
        if (uniMap.getCamera() == MapProvider2.OSM) {
            cancelButton.visibility = View.GONE
        }
        cancelButton.setOnClickListener { v -> uniMap.clearMap() }
        doneButton.setOnClickListener { v -> toggleTheme(v!!) }
    }

    /**
     * Listener order matters: the toggle is added first so it animates the icon, then the extra
     * listener dismisses the member popup and hides the keyboard. syncState runs after both so the
     * icon matches the current drawer state.
     */
    override fun onCreate(sis: Bundle?) {
        super.onCreate(sis)
        drawerLayout.addDrawerListener(actionBarDrawerToggle)
        // A transparent scrim keeps the map fully visible while the drawer is open.
        drawerLayout.setScrimColor(resources.getColor(android.R.color.transparent))
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                memberPopup.dismiss()
            }

            override fun onDrawerOpened(drawerView: View) {
                actionBarDrawerToggle.isDrawerIndicatorEnabled = true
                hideKeyboard(drawerView)
                memberPopup.dismiss()
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // Collapses group index 2 of the drawer list each time the drawer closes.
                listView.collapseGroup(2)
                hideKeyboard(drawerView)
            }
        })
        actionBarDrawerToggle.syncState()
        val ud = UserData.instance
        // Moves the talk button to the bottom-left. The container is 86 dp tall and sits 8 dp from
        // the left and 156 dp from the bottom. The 256 dp ripple is shifted 110 dp left and 110 dp
        // up, so its centre lies 18 dp from the left edge (128 − 110) and 238 dp from the bottom
        // (110 + 128).
        if (ud.wtEnabled && ud.isWtAtLeft) {
            val param = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip(this, 86))
            param.gravity = Gravity.BOTTOM
            param.setMargins(
                DensityUtils.dip(
                    this,
                    8
                ), 0, 0, DensityUtils.dip(this, 156)
            )
            infoContainer.layoutParams = param
            val rippleParam = CoordinatorLayout.LayoutParams(DensityUtils.dip(this, 256), DensityUtils.dip(this, 256))
            rippleParam.gravity = Gravity.BOTTOM
            rippleParam.setMargins(-DensityUtils.dip(this, 110), 0, 0, DensityUtils.dip(this, 110))
            ripple.layoutParams = rippleParam
        }
        if (!ud.wtEnabled) {
            infoContainer.visibility = View.GONE
        } else {
            // Touches pass through a chain of gates, and each gate consumes the event. First comes
            // the premium prompt for non-premium users with unlimitedBabyMonitor2. Then an intro
            // dialog on first use, then the microphone permission request. Only after all three
            // does press-and-hold recording run.
            infoContainer.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    val ud = UserData.instance
                    // Both dialog gates react only to ACTION_DOWN, so a single tap opens one
                    // dialog rather than one per move event. Both set wtWindowShown, so the intro
                    // gate is skipped afterwards.
                    if (!KGL.accessor.isPremium() && ud.unlimitedBabyMonitor2) {
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            val sound = MediaPlayer.create(view.context, R.raw.premium)
                            sound?.setVolume(0.7f, 0.7f)
                            sound?.setOnCompletionListener { it.release() }
                            sound?.start()
                            val dialog = PremiumDialog(R.string.premium_tip)
                            dialog.setStyleRes(R.string.wt_premium_tip)
                            dialog.show(fragmentManager, "")
                            ud.wtWindowShown = true
                        }
                        return true
                    }
                    if (!ud.wtWindowShown) {
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            val sound = MediaPlayer.create(view.context, R.raw.premium)
                            sound?.setVolume(0.7f, 0.7f)
                            sound?.setOnCompletionListener { it.release() }
                            sound?.start()
                            val dialog = LoadingDialog(8)
                            dialog.show(fragmentManager, "")
                            ud.wtWindowShown = true
                        }
                        return true
                    }
                    // Without RECORD_AUDIO, a press asks for the permission with request code 25,
                    // and every event is consumed so recording never starts.
                    if (ud.wtWindowShown) {
                        val success = hasPermission(view.context, Manifest.permission.RECORD_AUDIO)
                        if (!success) {
                            if (event.action == MotionEvent.ACTION_DOWN) {
                                requestPermissions(
                                    arrayOf(Manifest.permission.RECORD_AUDIO),
                                    25
                                )
                            }
                            return true
                        }
                    }
                    // On release, the ripple stops at once but recording stops 1000 ms later on
                    // the main looper, so the last second of speech is kept. The ding plays only
                    // when wtSound2 is set.
                    if (event.action == MotionEvent.ACTION_UP) {
                        vibrate(getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                        ripple.visibility = View.GONE
                        ripple.stopRippleAnimation()
                        Handler(Looper.getMainLooper()).postDelayed(Runnable {
                            WTManager.stopRecording()
                            if (UserData.instance.wtSound2) {
                                val sound2 = MediaPlayer.create(view.context, R.raw.ding)
                                sound2.setVolume(0.25f, 0.25f)
                                sound2.setOnCompletionListener { it.release() }
                                sound2.start()
                            }
                        }, 1000)
                    } else if (event.action == MotionEvent.ACTION_DOWN) {
                        getRipplePaint(ripple)?.color = 0x9940FA53.toInt()
                        vibrate(getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                        if (ud.wtSound2) {
                            val sound2 = MediaPlayer.create(view.context, R.raw.premium)
                            sound2.setVolume(0.7f, 0.7f)
                            sound2.setOnCompletionListener { it.release() }
                            sound2.start()
                        }
                        WTManager.startRecording()
                        ripple.visibility = View.VISIBLE
                        ripple.startRippleAnimation()
                    }
                    return true
                }
            })
        }
        // These three run on every onCreate, after the listeners are set up.
        createClosedNotification()
        reportDeviceInfo()
        syncUserData()
    }

    /**
     * KGL.accessor.isActive is cleared for 2000 ms after back. onDestroy sets it back to true
     * right away if the activity is torn down first.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        KGL.accessor.isActive = false
        // The scope is not tied to the activity lifecycle, so the delayed reset still runs after
        // the activity has finished.
        CoroutineScope(Dispatchers.Main).launch {
            delay(2000)
            KGL.accessor.isActive = true
        }
    }

    public override fun onDestroy() {
        // Posts only on a real finish (not a configuration change), only while connected, and only
        // if the builder was created. The fixed id 1111111 makes a repeat post replace the earlier
        // notification.
        if (isFinishing && KGL.accessor.isConnected() && closedNotificationBuilder != null) {
            NotificationManagerCompat.from(this).notify(1111111, closedNotificationBuilder!!.build())
        }
        KGL.accessor.isActive = true
        super.onDestroy()
    }

    /**
     * Only links whose text contains the promo path are handled. The cloud function's result is
     * expected to be a map with a String under "link", which is shown in a toast.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val data = intent.data
        if (data != null) {
            val appLinks = data.toString()
            if (appLinks != null) {
                Log.wtf("Got link", appLinks)
                if (appLinks.contains("app://promo.example/generatePromo")) {
                    FirebaseFunctions.getInstance()
                        .getHttpsCallable("generatePromoLink")
                        .call(mapOf("famkey" to getKglFromActivity(this).familyKey, "originalLink" to appLinks))
                        .addOnSuccessListener { result ->
                            val map = result.data as Map<*, *>
                            val link = map["link"] as String
                            showShortToast(getString(R.string.you_share, link))
                        }
                }
            }
        }
    }

    /**
     * Each handled item returns true. Unknown ids go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.download -> {
                val popup: DialogFragment
                val tag: String
                // Premium users get the date picker tagged "date_picker"; everyone else gets the
                // premium upsell dialog with an empty tag.
                if (KGL.accessor.isPremium()) {
                    popup = datePickerDialog
                    tag = "date_picker"
                } else {
                    popup = PremiumDialog(
                        R.string.downloads_premium,
                        R.string.downloads_desc
                    )
                    tag = ""
                }
                popup.show(fragmentManager, tag)
                return true
            }
            R.id.nearby_search -> {
                // Opens the search by clicking the autocomplete fragment's own search button, if
                // that fragment view and button exist.
                val placesFragment = supportFragmentManager.findFragmentById(R.id.place_autocomplete_fragment) as AutocompleteSupportFragment
                val placesRoot = placesFragment.view
                if (placesRoot != null) {
                    val searchButton = placesRoot.findViewById<View>(R.id.place_autocomplete_search_button)
                    if (searchButton != null) searchButton.performClick()
                }
                return true
            }
            R.id.refresh -> {
                // A non-null action view means a refresh animation is still running, so repeated
                // taps are ignored until it ends.
                val actionView = tertiaryItem?.actionView
                if (actionView != null) {
                    return true
                }
                MemberTracker.pingAllMembers()
                tertiaryItem?.setActionView(layoutInflater.inflate(R.layout.toolbar_refresh, null))
                val view = tertiaryItem?.actionView?.findViewById<ImageView>(R.id.toolbartab_iv_refresh)
                    ?: return true // view not found.
                // Theme value 0 gets a black spinner; any other value gets white.
                view.setColorFilter(if (UserData.instance.theme2 == 0) Color.BLACK else Color.WHITE)
                val animation: ViewPropertyAnimator = view.animate()
                animation.duration = 5000
                // 5 rotations at 360° each give 1800° over 5000 ms, one turn per second with a
                // linear interpolator. The end action clears the action view, which re-enables the
                // refresh item.
                animation.rotationBy(360.0f * 5.0f) // 5 rotations.
                animation.interpolator = LinearInterpolator()
                animation.withEndAction(Runnable { tertiaryItem?.setActionView(null) })
                animation.start()
                return true
            }
            R.id.export -> {
                val family = getKglFromActivity(this).family
                // The marker tag is used as the member key. A missing member or location ends the
                // action silently with true.
                val id = markerManager!!.tag!!
                val member: Member = family[id] ?: return true
                val ln = member.location ?: return true
                // The dialog shows only the selected member's coordinates, but Share sends every
                // marker's position with its local time.
                AlertBuilder2.alert(this) {
                    setTitle("Export coordinates")
                    val s = formatLatLng(ln.toLatLng())
                    setMessage(s)
                    positiveButton("Share") { dialog ->
                        val sharingIntent = Intent(Intent.ACTION_SEND)
                        val markers = markerManager!!.markers
                        var messageToShare = ""
                        // Each entry is prefixed with a newline, so two markers give "\n<pos>
                        // (<time>)\n<pos> (<time>)", starting with a blank line.
                        markers.map { formatLatLng(it.position) + " (" + DateFormat.getTimeInstance().format(Date(it.timestamp)) + ")" }.forEach {
                            messageToShare += "\n" + it
                        }
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, messageToShare)
                        sharingIntent.setType("text/plain")
                        this@MainActivity.startActivity(
                            Intent.createChooser(
                                sharingIntent,
                                this@MainActivity.getString(R.string.share_location)
                            )
                        )
                        dismissDialog(dialog)
                    }
                    negativeButton("Cancel") { dialog ->
                        dismissDialog(dialog)
                    }
                }.show()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The top container is hidden if any of these holds: unlimitedBabyMonitor2 is set,
     * showBabyMonitor is off, self.role is true, or the family is empty. The listeners are set
     * again on each resume.
     */
    override fun onResume() {
        super.onResume()
        val ud = UserData.instance
        topContainer.visibility =
            if (ud.unlimitedBabyMonitor2 || !ud.showBabyMonitor || getKglFromActivity(this).self.role || getKglFromActivity(this).family.getSize() < 1) {
                View.GONE
            } else {
                View.VISIBLE
            }
        topContainer.setOnClickListener {
            AnkoInternals.internalStartActivity(this, BmChoiceActivity::class.java, emptyArray())
        }
        // The info button only hides the top container; the visibility rule above shows it again
        // on the next resume.
        fabButton.setOnClickListener { topContainer.visibility = View.GONE }
    }

    /**
     * The ripple is reset on each start, so an animation left over from a previous session is not
     * shown.
     */
    public override fun onStart() {
        super.onStart()
        Log.d("lifecycle", "onStart")
        ripple.visibility = View.GONE
        ripple.stopRippleAnimation()
        // skipReviewRequest is a one-shot flag that suppresses a single review request and is then
        // cleared.
        if (NewCallActivity.skipReviewRequest) {
            NewCallActivity.skipReviewRequest = false
        } else {
            val current = System.currentTimeMillis()
            val installTs = UserData.instance.installTime2
            // two days
            if (current - installTs >= 172800000L) {
                requestReview(this)
            }
        }
    }

    /**
     * Stopping recording here keeps push-to-talk from recording after the screen leaves view. Any
     * exception from these calls is ignored.
     */
    public override fun onStop() {
        super.onStop()
        Log.d("lifecycle", "onStop")
        try {
            ripple.visibility = View.GONE
            ripple.stopRippleAnimation()
            WTManager.stopRecording()
        } catch (e: Exception) {
        }
    }

    /**
     * A true argument returns without advancing. Otherwise nextDialog moves up by one and selects
     * the step. For example, with nextDialog at 2, the call makes it 3 and checks notification
     * access. If access is granted, that step is skipped and afterPartyDone runs. If not, the
     * app's notification settings open and the method returns without calling afterPartyDone.
     */
    override fun afterParty(t: Boolean) {
        Log.d("AFTERPARTY", "t is $t and nextDialog is $nextDialog")
        if (t) {
            return
        }
        nextDialog += 1
        when (nextDialog) {
            0L -> {
                // Location permission step. API 29 shows an in-app dialog whose button requests
                // background location with code 123. API 30+ opens a separate permission activity.
                // Older versions show LoadingDialog(0), which reports back through afterParty.
                if (!Requirement.allAvailable(this, Requirement.PERMISSION)) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                        val dialog = AlertDialog.Builder(this, R.style.Theme_Translucent_NoTitleBar)
                            .setView(R.layout.background_location_dialog).create()
                        dialog.show()
                        dialog.findViewById<View>(R.id.request_bkg_btn).setOnClickListener {
                            dialog.dismiss()
                            requestPermissions(
                                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                                123
                            )
                        }
                        return
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val i = Intent(
                            this@MainActivity,
                            LocationPermissionActivity2::class.java
                        )
                        this@MainActivity.startActivity(i)
                        return
                    }
                    LoadingDialog(0, ::afterParty).show(fragmentManager, "")
                    return
                }
            }
            1L -> {
                // Needs fine location plus both the provider and GPS requirements. Otherwise the
                // location settings prompt runs with request code 502.
                if (!(hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            && Requirement.allAvailable(
                        this,
                        Requirement.PROVIDER, Requirement.GPS
                    ))
                ) {
                    enableLocationSettings(this, 502)
                    return
                }
            }
            2L -> {
                // Asks the system to allow Wi-Fi scanning even when Wi-Fi is off. The result
                // arrives with request code 100.
                if (!Requirement.WIFI.isAvailable(this)) {
                    val intent = Intent(WifiManager.ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE)
                    startActivityForResult(intent, 100)
                    return
                }
            }
            3L -> {
                if (!Requirement.NOTIFICATION.isAvailable(this)) {
                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    startActivity(intent)
                    return
                }
            }
            4L -> {
                if (!Requirement.WHITE_LIST.isAvailable(this)) {
                    // The package URI is fixed rather than derived from packageName, unlike the
                    // notification step above it.
                    val intent = Intent(
                        android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:app.geoloc")
                    )
                    startActivity(intent)
                    return
                }
            }
            5L -> {
                // Only premium users are asked for the microphone here. Code 567 is shared with
                // the activity-recognition request in step 8.
                if (KGL.accessor.isPremium() && !Requirement.allAvailable(this, Requirement.MICROPHONE)) {
                    requestPermissions(
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        567
                    )
                    return
                }
            }
            6L -> {
                if (!Requirement.BATTERY_SAVER.isAvailable(this)) {
                    val dialog = LoadingDialog(10, ::afterParty)
                    dialog.show(fragmentManager, "")
                    return
                }
            }
            7L -> {
                if (!Requirement.ADAPTIVE_BATTERY.isAvailable(this)) {
                    // On the device family that isSamsungDevice detects, this step also sets
                    // firstDkdShown, so step 9's vendor-screen branch runs only while
                    // firstDkdShown2 still reads false.
                    val intent = if (SamsungSettingsActivity.isSamsungDevice()) {
                        UserData.instance.firstDkdShown = true
                        Intent(this, SamsungSettingsActivity::class.java)
                    } else {
                        Intent(this, PixelSettingsActivity::class.java)
                    }
                    startActivity(intent)
                    return
                }
            }
            8L -> {
                if (!Requirement.MOTION_DETECTOR.isAvailable(this)) {
                    // When remote motion detection is on, the permission request is skipped and
                    // afterPartyDone runs directly.
                    if (UserData.instance.isMotionDetectionRemoteEnabled()) {
                        return afterPartyDone()
                    }
                    requestPermissions(
                        arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
                        567
                    )
                    return
                }
            }
            9L -> {
                val ud = UserData.instance
                // Shown once: the flag is set before any screen opens. The vendor checks run in a
                // fixed order and the first match wins. Only the dialog branches return early; the
                // activity branches fall through to afterPartyDone at once.
                if (!ud.firstDkdShown2) {
                    ud.firstDkdShown = true
                    if (SamsungSettingsActivity.isSamsungDevice()) {
                        val intent = Intent(this, SamsungSettingsActivity::class.java)
                        this.startActivity(intent)
                    } else if (HuaweiSettingsActivity.isSupported()) {
                        val intent = Intent(this, HuaweiSettingsActivity::class.java)
                        this.startActivity(intent)
                    } else if (OnePlusSettings.isOnePlus()) {
                        val intent = Intent(this, OnePlusSettings::class.java)
                        this.startActivity(intent)
                    } else if (VivoSettings.isVivo()) {
                        val intent = Intent(this, VivoSettings::class.java)
                        this.startActivity(intent)
                    } else if (TecnoSettings.isTecno()) {
                        val intent = Intent(this, TecnoSettings::class.java)
                        this.startActivity(intent)
                    } else if (RealmeSettings.isRealme()) {
                        val intent = Intent(this, RealmeSettings::class.java)
                        this.startActivity(intent)
                    } else {
                        if (BatteryOptimizationDialog.isSupported()) {
                            val dialog = BatteryOptimizationDialog()
                            dialog.arguments = toBundle(
                                "action" to 3
                            )
                            dialog.setResultCallback(::afterParty)
                            dialog.show(fragmentManager, "dkd1")
                            return
                        } else {
                            // Reached only when no vendor screen matched and the battery dialog is
                            // unsupported. The check compares the lowercased manufacturer string.
                            if (android.os.Build.MANUFACTURER.lowercase() == "huawei") {
                                val dialog = DontKillMyAppDialog()
                                dialog.callback = ::afterParty
                                dialog.show(fragmentManager, "dkma")
                                return
                            }
                        }
                    }
                }
            }
            10L -> {
                val ud = UserData.instance
                // Second one-time battery hint, with action 2. It is skipped, with the flag still
                // set, when the dialog is unsupported.
                if (!ud.secondDkdShown2) {
                    ud.secondDkdShown = true
                    if (BatteryOptimizationDialog.isSupported()) {
                        val dialog = BatteryOptimizationDialog()
                        dialog.arguments = toBundle(
                            "action" to 2
                        )
                        dialog.setResultCallback(::afterParty)
                        dialog.show(fragmentManager, "dkd2")
                        return
                    }
                }
            }
            11L -> {
                // Applies only to premium users with isRadioOn2 set who have not granted drawing
                // over other apps.
                if (KGL.accessor.isPremium() && UserData.instance.isRadioOn2 && !Settings.canDrawOverlays(
                        this
                    )
                ) {
                    val dialog = LoadingDialog(12, ::afterParty)
                    dialog.show(fragmentManager, "")
                    return
                }
            }
            12L -> {
                val ud = UserData.instance
                // Third one-time hint, only on API 31+, with action 4.
                if (!ud.thirdDkdShown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ud.thirdDkdShown = true
                    if (BatteryOptimizationDialog.isSupported()) {
                        val dialog = BatteryOptimizationDialog()
                        dialog.arguments = toBundle(
                            "action" to 4
                        )
                        dialog.setResultCallback(::afterParty)
                        dialog.show(fragmentManager, "dkd3")
                        return
                    }
                }
            }
            else -> {
                // Counter values past 12 end the chain. The locate item stays visible while any
                // requirement is missing or either battery hint has not been shown. This path
                // returns without calling afterPartyDone.
                val item = locateItem
                if (item != null) {
                    // Hidden only when everything is granted and both battery hints were shown
                    item.setVisible(
                        !(Requirement.allAvailable(this@MainActivity, *requirements) &&
                                UserData.instance.firstDkdShown2 && UserData.instance.secondDkdShown2)
                    )
                }
                startPulse()
                return
            }
        }
        // Reached when the current step needed nothing, so afterPartyDone runs without showing a
        // screen for this step.
        afterPartyDone()
    }
}
