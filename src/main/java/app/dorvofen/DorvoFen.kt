/*
 * Shows a popup anchored to the bottom of the map activity with one member's status and a
 * horizontally scrolling row of action buttons. The status covers name, battery, place or address,
 * last update time, connection and GPS indicators, and notification state. showFor points the
 * map's onMapReady at dismiss, calls memberChange to render and to register memberChange as the
 * member's watcher, fills in the distance asynchronously, shows the window and may run a bounce
 * slide on the buttons. memberChange rebuilds the button type list and a new ButtonsListAdapter
 * each time; each button carries its position as a tag, and onClick maps that tag back through the
 * same list to an action. Two companion flags are shared by every instance and by the adapter's
 * holders: isWatchingActive drives the watch button tint, and isShowAnimationEnabled switches the
 * holders' 3D scroll effect.
 */
package app.dorvofen

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.ImageSpan
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.GestureDetectorCompat
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norleren.gl.Containers.Member
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.view.activity.BmChoiceActivity
import com.norleren.gl.view.activity.CallActivity
import com.norleren.gl.view.activity.GeoReminderActivity
import com.norleren.gl.view.activity.MapActivity
import com.norleren.gl.view.activity.NewCallActivity
import com.norleren.gl.view.activity.SubscriptionActivity
import util.ReportedError
import app.geoloc.ui.analytics
import app.geoloc.ui.formatDistance
import app.geoloc.ui.getAddressFromLocation
import app.geoloc.ui.getKglFromActivity
import app.geoloc.ui.minDisplaySize
import app.geoloc.ui.getRemoteConfig
import app.geoloc.ui.getRemoteValue
import app.geoloc.ui.isPackageEnabled
import util.logError
import app.geoloc.ui.putPair
import app.geoloc.ui.tintImage
import android.ext.Clock
import android.ext.dpToPx
import android.ext.isPackageInstalled
import app.common.LoadingDialog
import app.core.TemplateNotification
import app.core.loadDistance
import app.core.showRoute
import app.tracking.MemberTracker
import app.recycler.RecyclerHelper
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.find
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.opaque
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource
import org.jetbrains.anko.uiThread
import kotlin.math.abs
import kotlin.math.absoluteValue

/**
 * The content view is inflated from view_anchored_popup, the width is activity.minDisplaySize and
 * the height wraps the content. The focusable flag passed here is overridden to false in init. The
 * popup is the click listener for every action button, so all button clicks land in onClick.
 */
class DorvoFen(private val activity: MapActivity) : PopupWindow(LayoutInflater.from(activity).inflate(R.layout.view_anchored_popup, null), activity.minDisplaySize, WindowManager.LayoutParams.WRAP_CONTENT, true), View.OnClickListener {
    companion object {
        /**
         * Shared by all instances. memberChange sets it from MemberTracker before the adapter
         * binds, onClick and the tracking-end callback update it, and the adapter reads it to tint
         * the watch button.
         */
        var isWatchingActive: Boolean = false
        /**
         * Read by every holder's scroll listener; while false, buttons are kept flat and unscaled.
         * showFor clears it before the slide animation, and the animation's end listener sets it
         * again.
         */
        var isShowAnimationEnabled: Boolean = true
    }

    /**
     * Every view is looked up lazily on first use: the container from the inflated content view,
     * and the rest inside the container.
     */
    private val container by lazy { contentView.find<View>(R.id.popup_container) }
    private val nameView by lazy { container.find<TextView>(R.id.member_name) }
    private val distanceText by lazy { container.find<TextView>(R.id.distance) }
    private val batteryIcon by lazy { container.find<ImageView>(R.id.battery) }
    private val locationText by lazy { container.find<AppCompatTextView>(R.id.location) }
    private val buttonsList by lazy { container.findViewById<RecyclerView>(R.id.buttons_list) }
    private val timeText by lazy { container.find<AppCompatTextView>(R.id.time_text) }
    private val clockText by lazy { container.find<AppCompatTextView>(R.id.clock_text) }
    private val connIcon by lazy { container.findViewById<ImageView>(R.id.connection_mode) }
    private val notifIcon by lazy { container.findViewById<ImageView>(R.id.notif_icon) }
    private val gpsCountText by lazy { container.findViewById<AppCompatTextView>(R.id.gps_count_text)}
    private val gpsIcon by lazy { container.findViewById<AppCompatImageView>(R.id.gps_count_icon) }
    private val farHint by lazy { container.findViewById<AppCompatTextView>(R.id.far_location_hint) }
    private val defaultColor by lazy { ContextCompat.getColor(activity, R.color.colorPrimary) }
    /**
     * Reused across showFor calls; its values, duration, interpolator and listeners are set there
     * when popupAnimation is on.
     */
    private val slideAnimator = ValueAnimator()
    private var slideAnimator2: ObjectAnimator? = null
    /**
     * Replaced in memberChange and handed to the adapter as is, so the adapter's positions and
     * onClick's lookups index the same list.
     */
    private var buttonTypes = mutableListOf<String>()

    /**
     * Read once at construction. When true, memberChange drops the baby_monitor button and sets
     * the adapter's isHeight.
     */
    private val ownerRole = activity.getKglFromActivity().self.role

    /**
     * Returning true from onDown is needed for the detector to go on and report a fling. A fling
     * that ends left of its start is ignored; any other fling with a known start event dismisses
     * the popup, so a swipe to the right closes it.
     */
    private val gestureDetector = GestureDetectorCompat(activity, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null || e1.x > e2.x) return false
            dismiss()
            return true
        }
    })

    /**
     * Icon spans are built once in init. Each is set over index 0 of a string that starts with two
     * spaces, so the icon replaces the first space and the second space keeps a gap before the
     * text.
     */
    private val warnSpan: ImageSpan
    private val nearbySpan: ImageSpan
    private val hiddenSpan: ImageSpan
    private val farSpan: ImageSpan
    private val clockSpan: ImageSpan

    /**
     * Assigned only in memberChange. Reading it before the first call throws, and memberChange's
     * own first read guards against this.
     */
    lateinit var member: Member

    init {
        // The popup is made non-focusable here despite the constructor argument, and touches
        // outside it are not delivered to it.
        isOutsideTouchable = false
        isTouchable = true
        isFocusable = false
        // Undoes the two hooks set in showFor and memberChange, so neither the member nor the map
        // calls back into a closed popup.
        setOnDismissListener { ->
            member.watcher = null
            activity.uniMap?.onMapReady = null
        }
        animationStyle = R.style.popupAnimation
        // All touches on the container go through the detector, and its result decides whether the
        // touch is consumed.
        container.setOnTouchListener { view, motionEvent -> gestureDetector.onTouchEvent(motionEvent) }
        buttonsList.setHasFixedSize(true)
        buttonsList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // getDrawable returns a nullable value, which is asserted non-null here. Bounds are set
        // explicitly because ImageSpan draws the drawable at its bounds.
        val warnDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_warning)!!
        warnDrawable.setBounds(0, 0, activity.dip(12), activity.dip(12))
        warnSpan = ImageSpan(warnDrawable, ImageSpan.ALIGN_BASELINE)
        val nearbyDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_home)!!
        // Only the home icon is tinted, white. The eye-off span below aligns to the bottom rather
        // than the baseline.
        nearbyDrawable.setTint(Color.WHITE)
        nearbyDrawable.setBounds(0, 0, activity.dip(15), activity.dip(15))
        nearbySpan = ImageSpan(nearbyDrawable, ImageSpan.ALIGN_BASELINE)
        val hiddenDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_eye_off)!!
        hiddenDrawable.setBounds(0, 0, activity.dip(15), activity.dip(15))
        hiddenSpan = ImageSpan(hiddenDrawable, ImageSpan.ALIGN_BOTTOM)
        val farDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_location)!!
        farDrawable.setBounds(0, 0, activity.dip(12), activity.dip(12))
        farSpan = ImageSpan(farDrawable, ImageSpan.ALIGN_BASELINE)
        val clockDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_clock_small)!!
        clockDrawable.setBounds(0, 0, activity.dip(12), activity.dip(12))
        clockSpan = ImageSpan(clockDrawable, ImageSpan.ALIGN_BASELINE)
    }

    /**
     * A missing remote value counts as true, so in that case the watch button requires a
     * subscription.
     */
    private val isTrackingPremium: Boolean
        get() = getRemoteConfig().getRemoteValue("is_tracking_premium")?.asBoolean() ?: true

    /**
     * Binds one AppCompatButton per entry of buttons. Each button gets its adapter position as its
     * tag and the popup as its click listener. Each holder adds a scroll listener that tilts and
     * shrinks buttons near the edges of the list.
     */
    private class ButtonsListAdapter(
            private val member: Member,
            private val defaultColor: Int,
            private val disabledColor: Int,
            private val clickListener: View.OnClickListener,
            private val buttons: List<String>
    ) : RecyclerView.Adapter<ButtonsListAdapter.ButtonHolder>() {

        /**
         * Kept from onAttachedToRecyclerView so new holders can register their scroll listeners;
         * holders created while it is null get no listener on the list.
         */
        private var recyclerView: RecyclerView? = null
        /**
         * The theme background is resolved once per adapter; 0 means it is not resolved yet.
         */
        private var backgroundRes: Int = 0
        // The holders' scroll listeners, taken off the list when it moves on to a new adapter.
        private val scrollListeners = mutableListOf<RecyclerView.OnScrollListener>()

        var isHeight = false
            set(height)  {
                field = height
            }

        /**
         * cellSize is 86dp in pixels. It serves both as the assumed width of a button when
         * computing its scroll position and, as scaleFactor, as the divisor for the shrink.
         */
        private companion object ButtonsListSizes {
            val scaleFactor by lazy { cellSize.toFloat() }
            val cellSize by lazy { 86.dpToPx() }
        }

        class ButtonHolder(val button: AppCompatButton) : RecyclerView.ViewHolder(button) {
            val scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // A button's left edge relative to the visible area is its tag times cellSize
                    // minus the horizontal scroll offset. max is the largest such value at which a
                    // whole cell still fits in the visible extent.
                    val actual = recyclerView.computeHorizontalScrollOffset()
                    val max = (recyclerView.computeHorizontalScrollExtent() - ButtonsListAdapter.ButtonsListSizes.cellSize)
                    (button.tag as? Int)?.let { index ->
                        val position = index * ButtonsListAdapter.ButtonsListSizes.cellSize
                        val relative = position - actual
                        // The return inside the inline let leaves onScrolled, so nothing below
                        // runs while the effect is off.
                        if (!isShowAnimationEnabled) {
                            button.rotationY = 0f
                            button.scaleX = 1f
                            button.scaleY = 1f
                            return
                        }
                        when {
                            // Buttons past either edge rotate by 0.35 degrees per pixel of
                            // overhang, negative on the left and positive on the right. With
                            // cellSize 200px, index 0 and a scroll offset of 100, relative is
                            // -100, rotationY is -35 and the scale becomes (200 - 35) / 200 =
                            // 0.825.
                            relative < 0 -> button.rotationY = relative * 0.35f
                            relative in 0..max -> {
                                button.rotationY = 0f
                                button.scaleX = 1f
                                button.scaleY = 1f
                                return
                            }
                            else -> button.rotationY = (relative - max) * 0.35f
                        }
                        // Buttons turned further away from the visible range shrink accordingly
                        button.scaleX = (ButtonsListAdapter.ButtonsListSizes.cellSize - abs(button.rotationY)) / ButtonsListAdapter.ButtonsListSizes.scaleFactor
                        button.scaleY = button.scaleX
                    }
                }
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            this.recyclerView = recyclerView
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            // Uses the parameter rather than the field, since the field is cleared on the next
            // line.
            scrollListeners.forEach(recyclerView::removeOnScrollListener)
            this.recyclerView = null
        }

        /**
         * Buttons have no padding, are at least 86 by 90 dp, and use the borderless selectable
         * background from the theme.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonHolder {
            val button = AppCompatButton(parent.context).apply {
                setPadding(0, 0, 0, 0)
                includeFontPadding = false
                minimumHeight = dip(86)
                minimumWidth = dip(90)
                if (backgroundRes == 0) {
                    val typedValue = TypedValue()
                    parent.context.theme.resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true)
                    backgroundRes = typedValue.resourceId
                }
                backgroundResource = backgroundRes
            }
            return ButtonHolder(button).apply {
                // Each holder registers its own listener and records it, so
                // onDetachedFromRecyclerView can take it off again.
                recyclerView?.addOnScrollListener(scrollListener)
                scrollListeners += scrollListener
            }
        }

        override fun onBindViewHolder(holder: ButtonHolder, position: Int) {
            // getItemCount equals buttons.size, so the modulo leaves every valid position
            // unchanged.
            val index = position % buttons.size
            val type = buttons[index]
            with(holder.itemView as AppCompatButton) {
                // isDisabled is worked out per type: nav without a location, baby_monitor with the
                // radio off, history with historyOn 0, and call without a phone number. An unknown
                // type leaves the text and icon of the recycled button.
                var isDisabled = false
                when (type) {
                    "tasks" -> {
                        textResource = R.string.geo_reminders_title
                        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_geo, 0, 0)
                    }
                    "watch" -> {
                        textResource = R.string.watch
                        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_compass, 0, 0)
                    }
                    "nav" -> {
                        textResource = R.string.navigate
                        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_nav, 0, 0)
                        isDisabled = member.location == null
                    }
                    "go_home" -> {
                        textResource = R.string.go_home
                        setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_go_home, 0, 0)
                    }
                    "baby_monitor" -> {
                        textResource = R.string.baby_monitor
                        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bb, 0, 0)
                        isDisabled = !member.radioOn
                    }
                    "history" -> {
                        textResource = R.string.history
                        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_history, 0, 0)
                        isDisabled = member.historyOn == 0
                    }
                    "call" -> {
                        textResource = R.string.call_hint
                        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_call, 0, 0)
                        isDisabled = !(member.phoneNumber?.isNotEmpty() ?: false)
                    }
                }
                // Disabled buttons get disabledColor, but only nav is made unclickable. Taps on
                // baby_monitor, history and call still reach onClick, which answers with a message
                // or dialog.
                tintImage(if (isDisabled) disabledColor else defaultColor)
                isEnabled = !(isDisabled && type != "baby_monitor" && type != "history" && type != "call")
                // The watch tint replaces the one above: 0x63BA69 at full alpha while a member is
                // being watched, and defaultColor otherwise.
                if (type == "watch") {
                    tintImage(if (isWatchingActive) 0x63BA69.opaque else defaultColor)
                }
                // Read back in onClick and in the holder's scroll listener.
                tag = position
                setOnClickListener(clickListener)
            }
        }

        override fun getItemCount() = buttons.size
    }

    /**
     * The tag is an adapter position. Taking it modulo the list size and looking it up in
     * buttonTypes gives the same type the adapter bound.
     */
    override fun onClick(v: View) {
        when (buttonTypes[v.tag as Int % buttonTypes.size]) {
            "history" -> {
                // The event name gets _prem or _free according to subscription state.
                activity.analytics.logEvent("history_btn" + if (KGL.isSubscribed()) "_prem" else "_free")
                if (member.historyOn == 0) {
                    showMessage(activity.getString(R.string.history_is_off, member.name))
                } else {
                    activity.showRoute(member.id!!)
                }
            }
            "baby_monitor" -> {
                activity.analytics.logEvent("baby_monitor_btn")
                val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                // First stage, with unlimitedBabyMonitor on. A non-subscriber gets
                // SubscriptionPromptDialog on every tap. A subscriber who has not seen the intro
                // gets LoadingDialog(4L) once. In either case the shown flag is stored and nothing
                // else happens.
                if (UserData.unlimitedBabyMonitor && (!KGL.isSubscribed() || !prefs.getBoolean("shown_about_baby_monitor", false))) {
                    (if (!KGL.isSubscribed() && UserData.unlimitedBabyMonitor) SubscriptionPromptDialog()
                    else LoadingDialog(4L))
                    .show(activity.fragmentManager, "")
                    prefs.putPair("shown_about_baby_monitor" to true)
                    return
                }
                // Second stage, reached when the first did not apply and the intro flag is unset.
                // It opens BmChoiceActivity or LoadingDialog and marks the intro as shown, so only
                // later taps reach the call.
                if (!prefs.getBoolean("shown_about_baby_monitor", false)) {
                    if (UserData.unlimitedBabyMonitor) LoadingDialog(4L).show(activity.fragmentManager, "")
                    else activity.startActivity(Intent(activity, BmChoiceActivity::class.java))
                    prefs.putPair("shown_about_baby_monitor" to true)
                    return
                }
                // With the radio off, a LoadingDialog is shown instead of a call; its type depends
                // on member.role and isAndroid.
                if (!member.radioOn) {
                    LoadingDialog(if (member.role || member.isAndroid) 5L else 9L).apply {
                        setMemberName(member.name)
                        show(this@DorvoFen.activity.fragmentManager, "")
                    }
                } else {
                    // unlimitedBabyMonitor picks CallActivity or NewCallActivity. Both get SCALE
                    // set to -1 before they start, and both receive the same room id, member id
                    // and fcm extras.
                    val audioMode = UserData.unlimitedBabyMonitor
                    if (audioMode) {
                        CallActivity.SCALE = -1
                        activity.startActivity<CallActivity>(
                                "org.appspot.apprtc.ROOMID" to activity.getKglFromActivity().roomId,
                                "id" to member.id!!,
                                "fcm" to member.fcm)
                    } else {
                        NewCallActivity.SCALE = -1
                        activity.startActivity<NewCallActivity>(
                                "org.appspot.apprtc.ROOMID" to activity.getKglFromActivity().roomId,
                                "id" to member.id!!,
                                "fcm" to member.fcm)
                    }
                }
            }
            "nav" -> {
                activity.analytics.logEvent("navigation_btn")
                // Without a location the action ends with a toast; the adapter also disables the
                // button in that case.
                if (member.location == null) {
                    Toast.makeText(activity, "Location unknown", Toast.LENGTH_SHORT).show()
                    return
                }
                when {
                    // Apps are tried in order: the two packages checked first, then Google Maps,
                    // then the Play Store page for Maps. The first two get a generic geo URI with
                    // 0,0 as the anchor and the coordinates as the query. Only the Maps and Play
                    // Store branches dismiss the popup.
                    activity.isPackageInstalled("com.waze") -> {
                        val uri = "geo:0,0?q=${member.location!!.latitude},${member.location!!.longitude}"
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                    }
                    activity.isPackageInstalled("ru.yandex.yandexnavi") -> {
                        val uri = "geo:0,0?q=${member.location!!.latitude},${member.location!!.longitude}"
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                    }
                    activity.isPackageInstalled("com.google.android.apps.maps") -> {
                        if (activity.isPackageEnabled("com.google.android.apps.maps")) {
                            // The intent is pinned to the Maps package, and a failed start is only
                            // logged.
                            val uri = "google.navigation:q=${member.location!!.latitude}, ${member.location!!.longitude}"
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                            intent.`package` = "com.google.android.apps.maps"
                            try {
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                logError(e)
                            }
                            dismiss()
                        } else {
                            // Google Maps is disabled: open its app settings so the user can enable it
                            try {
                                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                    data = Uri.parse("package:com.google.android.apps.maps")
                                })
                            } catch (e: Throwable) {
                            }
                        }
                    }
                    else -> {
                        // None of the checked packages is installed, so the Play Store page for
                        // Google Maps opens instead; a failure to start it is logged.
                        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"))
                        try {
                            activity.startActivity(marketIntent)
                        } catch (e: Exception) {
                            logError(e)
                        }
                        dismiss()
                    }
                }
            }
            "watch" -> {
                // Non-subscribers are sent to SubscriptionActivity while isTrackingPremium holds.
                if (!KGL.isSubscribed() && isTrackingPremium) {
                    activity.startActivity(Intent(activity, SubscriptionActivity::class.java))
                    return
                }
                // Tapping toggles tracking of this member. Starting sets the shared flag, keeps
                // the screen on, tints the button and shows the watch hint once per user. Stopping
                // resets the flag, the screen flag and the tint.
                val tracking = MemberTracker.isTracking(member.id!!)
                val button = v as AppCompatButton
                if (!tracking) {
                    isWatchingActive = true
                    // When MemberTracker invokes this callback, the flag, the tint and the
                    // keep-screen-on flag are reset inside runOnUiThread, which is where the
                    // button and window are touched.
                    MemberTracker.startTracking(member) { ->
                        activity.runOnUiThread {
                            isWatchingActive = false
                            button.tintImage(defaultColor)
                            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    }
                    if (!UserData.isWatchHintShownOnce) {
                        LoadingDialog(7L).apply { setMemberName(member.name) }
                                .show(activity.fragmentManager, "watch_hint")
                        UserData.isWatchHintShownOnce = true
                    }
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    button.tintImage(0x63BA69.opaque)
                } else {
                    MemberTracker.stopTracking(member.id!!)
                    isWatchingActive = false
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    button.tintImage(defaultColor)
                }
            }
            "call" -> {
                activity.analytics.logEvent("call_btn")
                // For silent -1, an alert first asks whether to disable silent mode before dialing
                // or to dial anyway. 0 disables it and dials, 1 dials directly, and any other
                // value does nothing. ACTION_DIAL only opens the dialer with the number filled in,
                // and a missing number yields the no_phone message.
                when (member.silent) {
                    -1 -> {
                        activity.alert {
                            titleResource = R.string.attention
                            messageResource = R.string.silent_call_warning
                            positiveButton(R.string.disable_silent) {
                                member.disableSilent()
                                if (member.phoneNumber?.isNotEmpty() == true) activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + member.phoneNumber)))
                                else Toast.makeText(activity, activity.getString(R.string.no_phone, member.name), Toast.LENGTH_SHORT).show()
                            }
                            negativeButton(R.string.call_anyway) {
                                if (member.phoneNumber?.isNotEmpty() == true) activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + member.phoneNumber)))
                                else Toast.makeText(activity, activity.getString(R.string.no_phone, member.name), Toast.LENGTH_SHORT).show()
                            }
                        }.show()
                    }
                    0 -> {
                        member.disableSilent()
                        if (member.phoneNumber?.isNotEmpty() == true) activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + member.phoneNumber)))
                        else showMessage(activity.getString(R.string.no_phone, member.name))
                    }
                    1 -> {
                        if (member.phoneNumber?.isNotEmpty() == true) activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + member.phoneNumber)))
                        else showMessage(activity.getString(R.string.no_phone, member.name))
                    }
                }
            }
            "tasks" -> activity.startActivity(Intent(activity, GeoReminderActivity::class.java))
            "go_home" -> {
                // The result callback is moved to the UI thread before the toast is shown.
                activity.analytics.logEvent("go_home_btn", null)
                TemplateNotification("GO_HOME_TEMPLATE_ID").send(member.id) { success ->
                    activity.runOnUiThread { Toast.makeText(activity, if (success) R.string.go_home_success else R.string.go_home_failure, Toast.LENGTH_SHORT).show() }
                }
            }
        }
    }

    private fun showMessage(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Renders the popup for newMember and is registered as that member's watcher. Each call
     * rebuilds the button list and the adapter, moves the watcher from the previous member to the
     * new one, and then refreshes every status view in turn.
     */
    fun memberChange(newMember: Member) {
        // The button order is fixed. baby_monitor is dropped when the owner has the role flag or
        // the member is not on Android.
        buttonTypes = mutableListOf("tasks", "baby_monitor", "history", "watch", "call", "nav", "go_home")
        if (ownerRole || !newMember.isAndroid) buttonTypes.remove("baby_monitor")
        // Set before the adapter is created so the watch button binds with the right tint.
        isWatchingActive = MemberTracker.isTracking(newMember.id!!)
        buttonsList.adapter = ButtonsListAdapter(newMember, defaultColor, ContextCompat.getColor(activity, R.color.colorAccent), this, buttonTypes).apply {
            isHeight = ownerRole
        }
        // On the first call member is still uninitialized, the read throws, and the catch lets
        // that case through. Later calls detach the watcher from the previous member when a
        // different one is shown.
        try {
            if (member !== newMember) member.watcher = null
        } catch (e: Exception) { }
        member = newMember
        member.watcher = ::memberChange
        slideAnimator2?.cancel()
        nameView.text = member.name
        // Only the magnitude appears as text, while the sign picks the icon. A level of -80 shows
        // "80" with ic_battery_80; a level of 10 shows "10" with ic_battery_30 and a red filter.
        distanceText.text = member.batteryLevel.absoluteValue.toString()
        // Reset to the primary color on every call, because the 0 until 16 branch turns the filter
        // red. Values outside -100..100 are reported through logError and map to resource 0.
        batteryIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary))
        // Negative levels come from a charging device
        batteryIcon.setImageResource(when (member.batteryLevel) {
            in -100 until -94 -> R.drawable.ic_battery_charging_100
            in -94 until -84 -> R.drawable.ic_battery_90
            in -84 until -69 -> R.drawable.ic_battery_80
            in -69 until -54 -> R.drawable.ic_battery_70
            in -54 until -39 -> R.drawable.ic_battery_60
            in -39 until -24 -> R.drawable.ic_battery_38
            in -24 until 0 -> R.drawable.ic_battery_40
            in 0 until 16 -> batteryIcon.setColorFilter(Color.RED).let { R.drawable.ic_battery_30 }!!
            in 16 until 25 -> R.drawable.ic_battery_25
            in 25 until 40 -> R.drawable.ic_battery_38
            in 40 until 55 -> R.drawable.ic_battery_50
            in 55 until 70 -> R.drawable.ic_battery_66
            in 70 until 85 -> R.drawable.ic_battery_74
            in 85 until 95 -> R.drawable.ic_battery_86
            in 95 until 101 -> R.drawable.ic_battery_100
            else -> {
                logError(ReportedError("Battery level must be in -100..100. Received ${member.batteryLevel}"))
                0
            }
        })
        when {
            // An invisible member shows the incognito label with the location icon, and the far
            // hint is hidden.
            member.invisible -> {
                SpannableString("  ${activity.getString(R.string.incognito)}").let {
                    it.setSpan(farSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    locationText.transformationMethod = null
                    locationText.setTextColor(defaultColor)
                    locationText.text = it
                }
                farHint.visibility = View.GONE
            }
            else -> {
                // distance stays null unless both the member's and this device's locations are
                // known. The far hint appears when distance exceeds 50 and location sharing is on;
                // a distance of 120, for example, shows the hint with formatDistance(120).
                val distance = member.location?.let { l1 ->
                    activity.getKglFromActivity().self.location?.let { l2 -> l2.distanceTo(l1) }
                }
                if (distance != null && distance > 50f && UserData.isLocationSharingOn) {
                    farHint.visibility = View.VISIBLE
                    farHint.text = SpannableString("  ${activity.getString(R.string.far_from_phone, formatDistance(distance))}").apply {
                        setSpan(clockSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                } else farHint.visibility = View.GONE
                // Placeholder in the accent color until a zone name or an address replaces it.
                locationText.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
                locationText.text = "? ? ?"
                locationText.transformationMethod = null
                member.location?.let { l1 ->
                    synchronized(activity.getKglFromActivity().zones) {
                        // The zones map is locked while it is searched. A zone matches when the
                        // member is closer than its accuracy plus the zone radius plus 20, so with
                        // accuracy 30 and radius 100 any distance under 150 matches. The first
                        // match wins.
                        val zone = activity.getKglFromActivity().zones.values.firstOrNull { l1.distanceTo(it.loc) < l1.accuracy + it.radius + 20 }
                        if (zone != null) {
                            SpannableString("  ${zone.name}").let {
                                it.setSpan(hiddenSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                locationText.text = it
                            }
                        } else doAsync {
                            // Without a zone, the address is looked up on a background thread
                            // outside the lock and posted to the UI thread. If the lookup gives
                            // null, the placeholder stays.
                            member.location?.getAddressFromLocation(activity)?.let { address ->
                                uiThread {
                                    SpannableString("  $address").let {
                                        it.setSpan(hiddenSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                        locationText.text = it
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Past times become a relative string with minute resolution, prefixed by the warning
        // icon. Text starting with '0', such as a zero-minute result, is replaced by just_now. A
        // time at or after Clock.now() shows just_now with no icon.
        if (member.time < Clock.now()) {
            DateUtils.getRelativeDateTimeString(activity, member.time, DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, 0).toString().let { text ->
                SpannableString("  ${if (text[0] == '0') activity.getString(R.string.just_now) else text}").let {
                    it.setSpan(warnSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    timeText.transformationMethod = null
                    timeText.text = it
                }
            }
        } else timeText.textResource = R.string.just_now
        // When an issue is flagged, the connection icon becomes a tappable warning instead of a
        // connection type.
        if (member.hasSignificatiIssue) {
            connIcon.visibility = View.VISIBLE
            connIcon.imageResource = R.drawable.ic_warning_gray
            // The tap walks the bit-to-dialog map in insertion order and opens the dialog for the
            // first set bit. Problems 18 (bits 2 and 16) gives type 0. If no listed bit is set, no
            // dialog opens.
            connIcon.setOnClickListener { v ->
                Log.d("WARNCLICK", "onTap warn")
                // Problem flag to the hint dialog shown for it
                val type = mapOf(2 to 0L,
                        4 to 13L,
                        16 to 1L,
                        32 to 8L,
                        256 to 14L,
                        512 to 10L).firstNotNullOfOrNull { (code, dialogType) -> if (member.problems and code != 0) dialogType else null }
                Log.d("WARNCLICK", "problems - ${member.problems}, t - $type")
                if (type == null) return@setOnClickListener
                LoadingDialog(type, isWarning = true).also { it.setMemberName(member.name) }.show(activity.fragmentManager, "")
            }
        } else {
            // With no issue, the click handler is cleared, and connType 0 or 1 picks the GPS or
            // Wi-Fi icon; any other value hides the icon.
            connIcon.setOnClickListener(null)
            when (member.connType) {
                0 -> {
                    connIcon.visibility = View.VISIBLE
                    connIcon.imageResource = R.drawable.ic_gps
                }
                1 -> {
                    connIcon.visibility = View.VISIBLE
                    connIcon.imageResource = R.drawable.ic_wifi
                }
                else -> connIcon.visibility = View.GONE
            }
        }
        when {
            member.gpsCount == null -> {
                gpsCountText.visibility = View.GONE
                gpsIcon.visibility = View.GONE
            }
            else -> {
                gpsIcon.visibility = View.VISIBLE
                gpsCountText.visibility = View.VISIBLE
                // A count of five or fewer gives a red filter; six or more gives green.
                gpsIcon.setColorFilter(if (member.gpsCount!! <= 5) Color.RED else Color.GREEN)
                gpsCountText.text = member.gpsCount.toString()
            }
        }
        // Visible only when notifOn is 0; showFor sets its click to a toast that names the member.
        notifIcon.visibility = if (member.notifOn != 0) View.GONE else View.VISIBLE
    }

    private fun showNameToast(view: View) {
        // Uses the tapped view's context for the toast.
        Toast.makeText(view.context, view.context.getString(R.string.muted_member, member.name), Toast.LENGTH_SHORT).show()
    }

    /**
     * Order matters here. The map callback is set first, and the scroll effect is turned off
     * before memberChange so new buttons stay flat during the slide. The window is shown only
     * after the content is rendered.
     */
    fun showFor(member: Member) {
        // Any later map-ready event closes the popup; the dismiss listener removes this callback.
        activity.uniMap?.onMapReady = { ->
            dismiss()
        }
        isShowAnimationEnabled = false
        memberChange(member)
        // The distance arrives in a callback and is written into clockText with the home icon.
        activity.loadDistance(member.id!!) { distance ->
            SpannableString("  $distance").let {
                it.setSpan(nearbySpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                clockText.transformationMethod = null
                clockText.text = it
            }
        }
        // Anchored on the first child of the activity's content view, at the bottom with no
        // offset.
        showAtLocation((activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0), Gravity.BOTTOM, 0, 0)
        with (UserData) {
            // Incremented on every show.
            popupOpenCounter++
            if (popupAnimation) {
                with(slideAnimator) {
                    // Start offset of the slide: half the smaller display size minus 16dp. With
                    // 1080 and 16dp = 48px, height is 492, and at fraction 0.5 the first item sits
                    // at offset -246.
                    val height = activity.minDisplaySize / 2 - activity.dip(16)
                    setFloatValues(0f, 1f)
                    duration = 2000L
                    interpolator = BounceInterpolator()
                    // Each frame scrolls position 0 to minus the remaining fraction of height, so
                    // the row moves from -height to 0 with a bounce over 2000 ms.
                    addUpdateListener { animation ->
                        (buttonsList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, -((1f - animation.animatedFraction) * height).toInt())
                    }
                    addListener(object: Animator.AnimatorListener{
                        override fun onAnimationRepeat(animation : Animator ) {
                        }
                        // Re-enables the holders' tilt and shrink once the slide is over.
                        override fun onAnimationEnd(animation: Animator) {
                            isShowAnimationEnabled = true
                        }
                        override fun onAnimationCancel(animation : Animator ) {
                        }
                        override fun onAnimationStart(animation : Animator ) {
                        }
                    })
                    activity.runOnUiThread { start() }
                }
            }
        }
        // RecyclerHelper's snapping is attached to the list on every show.
        RecyclerHelper.attachSnap(buttonsList, 1)
        notifIcon.setOnClickListener { view -> showNameToast(view) }
    }
}
