/*
 * Builds the map screen's navigation drawer as an expandable list of 11 group rows, where only
 * group 2 has children: a home row followed by one row per geozone key. The zone keys are copied
 * from app.zones once, then kept in step by the GeozoneWatcher callbacks, which change the list on
 * the main thread and rebuild the rows. A Firebase listener on the family paydata node updates
 * expireTime and rebuilds the rows, so the rows that depend on the subscription appear or vanish.
 * That listener and the timer are released when the activity reaches ON_DESTROY. Click handlers
 * live in the companion object, so they reach an activity through view.context or
 * KGL.accessor.activityRef.
 */
package com.norleren.gl.FrontEnd

import android.app.FragmentManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.dorvofen.SubscriptionPromptDialog
import app.dorvofen.ZoneEditor
import app.chat.single.FastChatInfo
import app.core.FirebaseEnvironment
import app.core.GeozoneWatcher
import app.core.PushMessage
import app.core.ValueListenerHandle
import app.geoloc.ui.BatteryOptimizationDialog
import app.geoloc.ui.DontKillMyAppDialog
import app.geoloc.ui.getKgl
import app.geoloc.ui.getRemoteConfig
import app.geoloc.ui.getRemoteValue
import app.geoloc.ui.toBundle
import app.photo.ChatLauncher
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.utils.helps.OnePlusSettings
import com.norleren.gl.utils.helps.RealmeSettings
import com.norleren.gl.utils.helps.TecnoSettings
import com.norleren.gl.utils.helps.VivoSettings
import com.norleren.gl.view.activity.AboutActivity
import com.norleren.gl.view.activity.BmChoiceActivity
import com.norleren.gl.view.activity.CallActivity
import com.norleren.gl.view.activity.EditActivity
import com.norleren.gl.view.activity.GeoReminderActivity
import com.norleren.gl.view.activity.HuaweiSettingsActivity
import com.norleren.gl.view.activity.MainActivity
import com.norleren.gl.view.activity.MembersActivity
import com.norleren.gl.view.activity.NewCallActivity
import com.norleren.gl.view.activity.QRActivity
import com.norleren.gl.view.activity.SamsungSettingsActivity
import com.norleren.gl.view.activity.MapActivity
import com.norleren.gl.view.activity.SubscriptionActivity
import com.norleren.gl.view.activity.SupportActivity
import com.garralix.support.presentation.SupMainActivity
import koi.core.KoiExecutors
import koi.core.isMainThread
import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import java.io.Closeable
import java.lang.ref.WeakReference
import java.util.Timer

/**
 * Adapter bound to one MapActivity. It registers itself as a geozone watcher and as a lifecycle
 * observer of that activity, and ignores convertView, so every row is built anew on each call.
 */
class DrawerListAdapter(context: MapActivity) : BaseExpandableListAdapter(),
    GeozoneWatcher, LifecycleObserver {
    private val activity: MapActivity = context
    /**
     * Left padding of zone rows: 59dp, converted to pixels once with the activity's density.
     */
    private val horizontalPadding: Int = context.dip(59)
    /**
     * Left padding of the home child row, 57dp, so it sits slightly left of the zone names.
     */
    private val headerPadding: Int = context.dip(57)
    private val verticalPadding: Int = context.dip(5)
    private val app: KGL = context.getKgl()
    /**
     * Snapshot of the zone keys taken at construction. Its order sets the child positions. After
     * that it changes only through onGeozoneAdded and onGeozoneRemoved, always on the main
     * thread.
     */
    private val keys = ArrayList<String>(app.zones.keys)
    /**
     * Wraps the paydata listener together with its query; stopListeningForPremium closes it.
     */
    private val listenerHandle: Closeable
    /**
     * Created in init and cancelled in stopListeningForPremium.
     */
    private val timer: Timer
    /**
     * Points at the subs_menu_item view of the most recently built subscription row and is
     * replaced each time that row is built. Being weak, it does not keep a discarded row
     * reachable.
     */
    private var settingsViewRef: WeakReference<View>? = null

    init {
        // Registers this adapter with KGL.accessor so zone additions and removals reach
        // onGeozoneAdded and onGeozoneRemoved.
        KGL.accessor.addGeozoneWatcher(this)
        val query = FirebaseEnvironment.instance.databaseReference
            .child("/families/" + app.self.famKey + "/paydata")
        val listener = query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    // expire must be present and stored as a Long, or the cast fails. Nothing is
                    // done when paydata is absent, so expireTime keeps its previous value.
                    KGL.accessor.expireTime = dataSnapshot.child("expire").value as Long
                    // Adapter notifications must run on the main thread; from any other thread the
                    // refresh is posted to the main handler.
                    if (isMainThread()) notifyDataSetChanged() else KoiExecutors.mainHandler.post {
                        notifyDataSetChanged()
                    }
                }
            }

            // Cancellation is ignored; the last expireTime stays in effect.
            override fun onCancelled(error: DatabaseError) {}
        })
        listenerHandle = ValueListenerHandle(listener, query)
        // Ties the adapter to the activity's lifecycle so that ON_DESTROY calls
        // stopListeningForPremium.
        context.lifecycle.addObserver(this)
        timer = Timer()
    }

    /**
     * Children carry no data object; getChildView reads keys and app.zones directly.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return null
    }

    /**
     * The id is the position, and hasStableIds reports true. Removing a key therefore shifts the
     * ids of every later zone row by one.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        var convertView: View? = convertView
        val context = parent.context
        // Child 0 is always the home row. Child n > 0 shows keys[n - 1]. With keys = [a, b], child
        // 1 shows a and child 2 shows b.
        if (childPosition == 0) {
            val tv = TextView(context)
            tv.setText(R.string.nav_home)
            tv.setPadding(headerPadding, verticalPadding, verticalPadding, verticalPadding)
            tv.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color))
            tv.textSize = 16f
            // Tapping home goes through openMainActivity, which casts view.context to both
            // MainActivity and MapActivity.
            tv.setOnClickListener { view1: View -> openMainActivity(view1) }
            convertView = tv
        } else {
            val key = keys[childPosition - 1]
            // If a key is still in keys but no longer in app.zones, an empty view is produced for it.
            val zone = app.zones[key] ?: return View(context)

            // Each zone row is a horizontal layout holding the bulleted name and a white delete
            // icon.
            val root = context.linearLayout {
                textView("\u2022 ${zone.name}") {
                    // The tag holds the zone key, the same key the delete icon passes to
                    // onZoneRemoveClicked.
                    tag = keys[childPosition - 1]
                    setOnClickListener { centerOnZone(zone, it) }
                    setPadding(horizontalPadding, verticalPadding, verticalPadding, verticalPadding)
                }.lparams(parent.width - dip(48))
                imageView {
                    setOnClickListener { onZoneRemoveClicked(zone, key, it) }
                    imageResource = R.drawable.nav_ic_delete
                    setColorFilter(Color.WHITE)
                    padding = dip(4)
                }.lparams(dip(24), matchParent)
            }
            convertView = root
        }
        return convertView
    }

    /**
     * Only group 2 expands. The +1 is the home row, so three zone keys give four children.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return if (groupPosition == 2) keys.size + 1 else 0
    }

    /**
     * Returns the live zones map for group 2 and null for every other group.
     */
    override fun getGroup(groupPosition: Int): HashMap<*, *>? {
        return if (groupPosition == 2) {
            app.zones
        } else null
    }

    override fun getGroupCount(): Int {
        // Positions 0..10. getGroupView maps each one to an item by subtracting one, so the cases
        // run from -1 to 9.
        return 11
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val context = parent.context
            val tv = TextView(context)
            // -0x1 is 0xFFFFFFFF, opaque white.
            tv.setTextColor(-0x1)
            tv.setBackgroundResource(R.drawable.bg_nav_item)

            // Shifted position: group 0 gives -1 (manufacturer help), group 2 gives 1 (the
            // expandable group), group 3 gives 2 (geo reminders), and group 10 gives 9 (about).
            // Returning an empty View hides a row without changing the group count.
            when (groupPosition - 1) {
                2 -> {
                    tv.setText(R.string.geo_reminder)
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_map_pin, 0, 0, 0)
                    // Each listener calls a companion function, so it closes the drawer through
                    // the view's context.
                    tv.setOnClickListener { v -> openGeoReminders(v) }
                }
                3 -> {
                    tv.setText(R.string.action_permission)
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_ic_settings, 0, 0, 0)
                    tv.setOnClickListener { v -> openLocationSettings(v) }
                }
                4 -> {
                    // Support with unread badge
                    val supportView = context.layoutInflater.inflate(
                        R.layout.item_support_drawer, parent, false
                    )
                    supportView.setOnClickListener { v -> openSupport(v) }
                    // An unread observer is registered on every build of this row. Each one
                    // updates the badge inside its own inflated supportView: visible when the
                    // count is above zero, otherwise invisible but still taking up space.
                    FastChatInfo.instance.observeUnreadCount { unreadCount ->
                        val supportUnreadBadge = supportView.findViewById<TextView>(R.id.supportUnreadBadge)
                        supportUnreadBadge.visibility = if (unreadCount > 0) View.VISIBLE else View.INVISIBLE
                    }
                    return supportView
                }
                // Hidden in two cases: for subscribed users who have unlimitedBabyMonitor2, and
                // when the family size is below 1. Otherwise the row opens onMemberClick.
                5 -> {
                    // Skip only for premium users who have unlimitedBabyMonitor
                    if (KGL.accessor.isSubscribed() &&
                        UserData.instance.unlimitedBabyMonitor2
                    ) {
                        return View(context)
                    }
                    if (app.family.getSize() < 1) return View(context)
                    tv.text = context.getString(R.string.title_start_baby_monitor_simple)
                    tv.textColor = ContextCompat.getColor(context, R.color.community_blue)
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_bm_calls, 0, 0, 0)
                    tv.setOnClickListener { v -> onMemberClick(v) }
                }
                0 -> {
                    // Family Members - always show
                    tv.setText(R.string.nav_members)
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_family_members, 0, 0, 0)
                    tv.setOnClickListener { v -> openMembers(v) }
                }
                // No click listener is set, so taps fall through to the list. The list expands
                // this group, which is group 2, to show the home row and the zone rows.
                1 -> {
                    tv.setText(R.string.nav_add_members)
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_qr_add, 0, 0, 0)
                }
                6 -> {
                    tv.text = context.getString(R.string.nav_qr_code)
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_ic_group, 0, 0, 0)
                    tv.setOnClickListener { v -> openQr(v) }
                }
                7 -> {
                    tv.setText(R.string.profile_title)
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit, 0, 0, 0)
                    tv.setOnClickListener { v -> openEdit(v) }
                }
                8 -> {
                    // Subscription - hidden for subscribed users
                    if (KGL.accessor.isSubscribed()) return View(context)
                    val subView = context.layoutInflater.inflate(
                        R.layout.item_subscription, parent, false
                    )
                    subView.setOnClickListener { v -> openSubscription(v) }
                    // Kept as a weak reference only; the strong reference is the returned subView.
                    settingsViewRef = WeakReference<View>(subView.findViewById<View>(R.id.subs_menu_item))
                    return subView
                }
                9 -> {
                    tv.setText(R.string.about_item)
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_ic_info, 0, 0, 0)
                    tv.setOnClickListener { v -> openAbout(v) }
                }
                -1 -> {
                    // Manufacturer-specific help
                    val manufacturerName: String? = when {
                        // The checks run in order and the first match wins. The winning branch
                        // sets the matching listener and yields the brand name shown in the row.
                        SamsungSettingsActivity.isSamsungDevice() -> {
                            tv.setOnClickListener { v -> openSamsungSettings(v) }
                            "Samsung"
                        }
                        BatteryOptimizationDialog.isXiaomi() -> {
                            tv.setOnClickListener { v -> showXiaomiDialog(v) }
                            "Xiaomi"
                        }
                        HuaweiSettingsActivity.isHuawei() -> {
                            tv.setOnClickListener { v -> openHuaweiSettings(v) }
                            "Huawei"
                        }
                        OnePlusSettings.isOnePlus() -> {
                            tv.setOnClickListener { v -> openOnePlusSettings(v) }
                            "OnePlus"
                        }
                        VivoSettings.isVivo() -> {
                            tv.setOnClickListener { v -> openVivoSettings(v) }
                            "Vivo"
                        }
                        TecnoSettings.isTecno() -> {
                            tv.setOnClickListener { v -> openTecnoSettings(v) }
                            "Tecno"
                        }
                        RealmeSettings.isRealme() -> {
                            tv.setOnClickListener { v -> openRealmeSettings(v) }
                            "Realme"
                        }
                        DontKillMyAppDialog.isUnsupportedDevice() -> {
                            tv.setOnClickListener { v -> showManufacturerHelpDialog(v) }
                            // For devices DontKillMyAppDialog flags, the row shows the raw
                            // Build.MANUFACTURER string.
                            Build.MANUFACTURER
                        }
                        else -> {
                            tv.setOnClickListener { v -> showDefaultHelpDialog(v) }
                            null
                        }
                    }

                    // No brand match hides the row entirely, whatever listener the else branch
                    // set.
                    if (manufacturerName == null) return View(context)

                    tv.text = "$manufacturerName Help"
                    tv.textColor = Color.WHITE
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_ic_key, 0, 0, 0)
                }
            }

            // Shared styling for every TextView row that reaches this point. Rows returned early
            // (support, subscription and empty views) skip it.
            tv.compoundDrawablePadding = context.dip(20)
            tv.setPadding(context.dip(30),
                context.dip(8),
                context.dip(8),
                context.dip(8))
            tv.textSize = 16f
            tv.gravity = Gravity.CENTER_VERTICAL
            return tv
    }

    override fun hasStableIds(): Boolean {
        // Ids are positions for both groups and children, see getGroupId and getChildId.
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Expanding group 2 calls notifyDataSetChanged, so every row, zone rows included, is rebuilt.
     */
    override fun onGroupExpanded(groupPosition: Int) {
        super.onGroupExpanded(groupPosition)

        // Expanding group 2 rebuilds all rows.
        if (groupPosition == 2) {
            notifyDataSetChanged()
        }
    }

    /**
     * New keys go to the end, so a new zone shows as the last child. ArrayList allows duplicates,
     * so a key reported twice appears twice.
     */
    override fun onGeozoneAdded(key: String, zone: Geozone, hasReminds: Boolean) {
        if (isMainThread()) {
            keys.add(key)
            notifyDataSetChanged()
        } else {
            // keys is changed only on the main thread, the same thread where getChildView reads
            // it, so reads and writes never overlap.
            KoiExecutors.mainHandler.post(object : Runnable {
                override fun run() {
                    keys.add(key)
                    notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * No-op. A renamed zone shows its new name on the next rebuild, because getChildView reads
     * app.zones each time.
     */
    override fun onGeozoneChanged(key: String, zone: Geozone) {}
    override fun onGeozoneRemoved(key: String) {
        if (isMainThread()) {
            // ArrayList.remove drops the first matching occurrence and does nothing when the key
            // is absent.
            keys.remove(key)
            notifyDataSetChanged()
        } else {
            KoiExecutors.mainHandler.post(object : Runnable {
                override fun run() {
                    keys.remove(key)
                    notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Runs when the MapActivity is destroyed. It detaches the paydata listener and cancels the
     * timer, so neither keeps running for a dead activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stopListeningForPremium() {
        listenerHandle.close()
        timer.cancel()
    }

    /**
     * Always targets the first id in app.family.ids.
     */
    private fun onMemberClick(view: View) {
        activity.slidingPanel.close()
        val parentId = app.family.ids.first()
        val member = app.family.members[parentId]
        val me = UserData.instance
        // Unlimited monitor and subscribed: call the first member directly. Unlimited but not
        // subscribed: subscription prompt. showBabyMonitor: choice screen. Otherwise: a direct
        // call only if that member's radioOn is set, else the choice screen.
        if (me.unlimitedBabyMonitor2) {
            if (KGL.accessor.isSubscribed()) {
                // callState is reset to -1 before CallActivity starts. If the member is not in the
                // map, no call is started.
                CallActivity.callState = -1
                if (member != null) {
                    view.context.startActivity<CallActivity>(
                        "org.appspot.apprtc.ROOMID" to app.familyKey,
                        "id" to parentId, "fcm" to member.fcm
                    )
                }
            } else SubscriptionPromptDialog().show(activity.fragmentManager, "")
        } else if (me.showBabyMonitor) {
            view.context.startActivity<BmChoiceActivity>()
        } else {
            if (member != null && member.radioOn) {
                // Same lookup as member, so fcm is member's fcm.
                val parentMember = app.family.members[parentId]
                val fcm = parentMember?.fcm
                view.context.startActivity<NewCallActivity>(
                    "org.appspot.apprtc.ROOMID" to app.familyKey,
                    "id" to parentId, "fcm" to fcm
                )
            } else {
                view.context.startActivity<BmChoiceActivity>()
            }
        }
    }

    /**
     * The delete icon only opens the confirmation; nothing is removed until the user confirms.
     */
    private fun onZoneRemoveClicked(geozone: Geozone, key: String, view: View) {
        showRemoveGeofenceDialog(view.context, geozone.name, key)
    }

    /**
     * On confirmation it removes the geofence node under familyKey in Firebase, drops the zone
     * from the local app state, and sends push message 202 carrying the zone id. No should the
     * user decline, only the dialog closes.
     */
    private fun showRemoveGeofenceDialog(ctx: Context, name: String, id: String) {
        ctx.alert {
            titleResource = R.string.action_remove_zone
            message = ctx.resources.getString(R.string.action_remove_zone_confirm_format, name)
            positiveButton(android.R.string.yes) { dialog ->
                dialog.dismiss()
                val ref = FirebaseEnvironment.instance.databaseReference
                val key = ctx.getKgl().familyKey
                ref.child("/families/$key/geofences/$id").removeValue()
                app.removeGeozone(id)
                PushMessage(202, id).send()
            }
            negativeButton(android.R.string.no) { dialog -> dialog.dismiss() }
        }.show()
    }

    companion object {
        private fun centerOnZone(geozone: Geozone, view: View) {
            // Hard casts: a context that is not a MapActivity throws here. A null uniMap
            // only skips centering.
            val map = (view.context as MapActivity).uniMap
            map?.setCenter(geozone.center)
            (view.context as MapActivity).slidingPanel.close()
        }

        /**
         * The safe cast means only closing the panel is skipped for a context that is not a
         * MapActivity; the activity still starts.
         */
        private fun openAbout(view: View) {
            val activity = view.context as? MapActivity
            activity?.slidingPanel?.close()
            view.context.startActivity<AboutActivity>()
        }

        private fun openGeoReminders(view: View) {
            val activity = view.context as? MapActivity
            activity?.slidingPanel?.close()
            view.context.startActivity<GeoReminderActivity>()
        }

        private fun openSubscription(view: View) {
            val activity = view.context as? MapActivity
            activity?.slidingPanel?.close()
            view.context.startActivity<SubscriptionActivity>()
        }

        private fun openMembers(view: View) {
            val activity = view.context as? MapActivity
            activity?.slidingPanel?.close()
            view.context.startActivity<MembersActivity>()
        }

        private fun openMainActivity(view: View) {
            // Both hard casts must succeed: view.context has to be a MainActivity for ZoneEditor
            // and a MapActivity for closing the panel.
            ZoneEditor.open(view.context as MainActivity, true)
            (view.context as MapActivity).slidingPanel.close()
        }

        private fun openEdit(view: View) {
            // Unlike the other openers, this one leaves the sliding panel open.
            view.context.startActivity<EditActivity>()
        }

        private fun openLocationSettings(view: View) {
            // Hard cast: the chat opens only from a MapActivity context, otherwise this throws.
            ChatLauncher.openChat(view.context as MapActivity)
        }

        private fun openQr(view: View) {
            view.context.startActivity<QRActivity>()
        }

        private fun openSupport(view: View) {
            // A missing remote value, or a null config result, defaults to the older
            // SupportActivity.
            val useNewChat = getRemoteValue(getRemoteConfig(), "use_new_support")?.asBoolean() ?: false
            if (useNewChat) {
                view.context.startActivity<SupMainActivity>()
            } else {
                view.context.startActivity<SupportActivity>()
            }
        }

        private fun showManufacturerHelpDialog(view: View) {
            // activityRef is used instead of view.context, so the dialog goes to whatever activity
            // KGL currently holds.
            val ref = KGL.accessor.activityRef
            // If activityRef is null, or its activity is gone, the click does nothing.
            val activity = ref?.get() ?: return
            val fm = activity.fragmentManager ?: return
            DontKillMyAppDialog().show(fm, "dkd1")
        }

        private fun showDefaultHelpDialog(view: View) {
            val ref = KGL.accessor.activityRef
            // Same dialog and tag as showManufacturerHelpDialog.
            val activity = ref?.get() ?: return
            val fm = activity.fragmentManager ?: return
            DontKillMyAppDialog().show(fm, "dkd1")
        }

        private fun openSamsungSettings(view: View) {
            val ref = KGL.accessor.activityRef
            // A null activityRef, or a cleared referent, makes the click do nothing.
            val activity = ref?.get() ?: return
            activity.startActivity(Intent(activity, SamsungSettingsActivity::class.java))
        }

        private fun openHuaweiSettings(view: View) {
            val ref = KGL.accessor.activityRef
            val activity = ref?.get() ?: return
            activity.startActivity(Intent(activity, HuaweiSettingsActivity::class.java))
        }

        private fun openTecnoSettings(view: View) {
            val ref = KGL.accessor.activityRef
            val activity = ref?.get() ?: return
            activity.startActivity(Intent(activity, TecnoSettings::class.java))
        }

        private fun openOnePlusSettings(view: View) {
            val ref = KGL.accessor.activityRef
            val activity = ref?.get() ?: return
            activity.startActivity(Intent(activity, OnePlusSettings::class.java))
        }

        private fun openVivoSettings(view: View) {
            val ref = KGL.accessor.activityRef
            val activity = ref?.get() ?: return
            activity.startActivity(Intent(activity, VivoSettings::class.java))
        }

        private fun openRealmeSettings(view: View) {
            val ref = KGL.accessor.activityRef
            val activity = ref?.get() ?: return
            activity.startActivity(Intent(activity, RealmeSettings::class.java))
        }

        /**
         * Each dialog is shown only when the previous one reports a result; the Boolean result
         * itself is ignored. On Android 12 and later three dialogs appear, before that only two.
         */
        private fun showXiaomiDialog(view: View) {
            val ref = KGL.accessor.activityRef
            val activity = ref?.get() ?: return
            val manager = activity.fragmentManager ?: return
            // Chain of dialogs: action 3, then action 2, then action 4 on Android 12+ only
            createAndShowDialog(manager, 3, "dkd1") {
                createAndShowDialog(manager, 2, "dkd2") {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        createAndShowDialog(manager, 4, "dkd3")
                    }
                }
            }
        }

        /**
         * Passes code as the "action" argument. The completion, if any, is handed to the dialog as
         * its result callback, and tag identifies the dialog in the FragmentManager.
         */
        private fun createAndShowDialog(
            manager: FragmentManager,
            code: Int,
            tag: String, completion: ((Boolean) -> Unit)? = null
        ) {
            val dialog = BatteryOptimizationDialog()
            dialog.arguments = toBundle("action" to code)
            dialog.setResultCallback(completion)
            dialog.show(manager, tag)
        }
    }
}
