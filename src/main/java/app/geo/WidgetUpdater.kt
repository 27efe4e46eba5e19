/*
 * Keeps a home-screen widget for one family member, chosen by config.id, drawn with a map
 * snapshot, address, battery icon, marker, name and a running "time ago" clock. Calls to start,
 * the one-shot database listener and member-removal callbacks all funnel into updateWidget, which
 * renders on the main dispatcher and pushes RemoteViews to the AppWidgetManager. The updating flag
 * lets only one render run at a time, and initialized picks a full first update before partial
 * ones. A companion map holds one updater per widget id, so a second start for the same id only
 * refreshes through the registered updater.
 */
package app.geo

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import app.core.FamilyWatcher
import app.geoloc.R
import app.geoloc.ui.getAppInstance
import app.geoloc.ui.toLatLng
import app.geoloc.widget.WidgetConfig
import app.map.MemberMarker
import app.tracking.CoroutineHelpers
import app.tracking.PendingIntentFlags
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.Containers.Member
import com.norleren.gl.KGL
import com.norleren.gl.view.activity.SplashScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

class WidgetUpdater(private val config: WidgetConfig, private val widgetId: Int, private val widgetManager: AppWidgetManager, private val ctx: Context) : FamilyWatcher {
    /**
     * Checked and set on the caller's thread under a lock and cleared inside the coroutine, so it is volatile to keep
     * later calls from skipping the check on a stale value.
     */
    @Volatile
    private var updating = false
    private var initialized = false
    private var listening = false
    override val family: KGL?
        get() = getAppInstance

    override val listener: ValueEventListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            // The member is read from the application's family rather than from the snapshot, and
            // the listener then removes itself, so each registration gives at most one refresh.
            KGL.appReference()?.get()?.familyMembers()?.get(config.id)?.let { m ->
                updateWidget(m)
            }
            snapshot.ref.removeEventListener(this)
        }

        override fun onCancelled(error: DatabaseError) {

        }
    }

    override fun onMemberAdded(m: Member?) = Unit

    override fun onMemberChanged(f: Member?) {
    }

    override fun onMemberRemoved(m: Member?) {
        // A null member returns before the helper runs. Only removal of the member this widget
        // shows triggers a redraw.
        FamilyWatcher.FamilyWatcherHelper.onMemberRemoved(this, m ?: return)
        if (m.id == config.id)
            updateWidget(m)
    }

    override fun addUserWatch(uid: String?) {
        FamilyWatcher.FamilyWatcherHelper.watchUser(this, uid ?: return)
    }

    override fun removeUserWatch(id: String?) = Unit

    /** The widget always reads the application's family. */
    override fun setFamily(kidGl: KGL?) = Unit

    /**
     * The loading state reported through setLoading is exposed back as isLoaded.
     */
    override val isLoaded: Boolean get() = listening

    override fun setLoading(isLoading: Boolean) {
        listening = isLoading
    }

    fun updateWidget(m: Member) {
        if (m.location == null) {
            Log.wtf("WidgetUpdater", "null location")
            return
        }
        // Calls that arrive while a render is running are dropped, not queued, so the widget may
        // show the older state until the next call.
        synchronized(this) {
            if (updating) return
            updating = true
        }

        CoroutineHelpers.launchInScope(Dispatchers.Main) {
            try {
                val width = config.minWidth
                val height = config.maxHeight
                val size = TargetSize(width, height)
                // The location was checked above, but it is read again inside the coroutine, so
                // the origin is used if it has since become null.
                val coord = m.location?.toLatLng() ?: LatLng(0.0, 0.0)
                val zoom = config.distance
                val capture = MapTileRenderer(coord, zoom, size, ctx)
                val mapShot = capture.captureBitmap()
                val rev = ReverseGeocoder(ctx).resolveAddress(coord)
                val address: String = "\uD83C\uDFE1 $rev"
                val rv =
                    RemoteViews("app.geoloc", R.layout.widget_layout_with_map).apply {
                        setImageViewBitmap(R.id.map_view, mapShot)
                        setTextViewText(R.id.address_name, address)
                        // The battery level picks an icon from fixed ranges. For example, a level
                        // of 50 falls in 40 until 55, and any value outside all ranges, such as
                        // 100, takes the else icon.
                        setImageViewResource(
                            R.id.battery_marker, when (m.batteryLevel) {
                                in -100 until -94 -> 2131231105
                                in -94 until -84 -> 2131231104
                                in -84 until -69 -> 2131231103
                                in -69 until -54 -> 2131231102
                                in -54 until -39 -> 2131231101
                                in -39 until -24 -> 2131231100
                                in -24 until 0 -> 2131231099
                                in 0 until 16 -> 2131231098
                                in 16 until 25 -> 2131231092
                                in 25 until 40 -> 2131231093
                                in 40 until 55 -> 2131231094
                                in 55 until 70 -> 2131231095
                                in 70 until 85 -> 2131231096
                                in 85 until 95 -> 2131231097
                                else -> 2131231106
                            }
                        )
                        // This suspends inside the apply block until the marker delivers its first
                        // bitmap, so the views are not pushed until the marker is ready.
                        val bmp = MemberMarker(m.id!!).awaitBitmap()
                        setImageViewBitmap(R.id.member_marker, bmp)
                        setTextViewText(R.id.member_name, m.name)
                        // The chronometer base is set back by the member's age in milliseconds. If
                        // m.time was 90,000 ms ago, the base is elapsedRealtime minus 90,000, and
                        // the clock starts at 1:30 and keeps counting.
                        setChronometer(
                            R.id.member_time,
                            SystemClock.elapsedRealtime() -
                                    (System.currentTimeMillis() - m.time),
                            "\u23F0 %s ago",
                            true
                        )
                        setOnClickPendingIntent(
                            R.id.widget_container,
                            Intent(ctx, SplashScreen::class.java).let {
                                // Using widgetId + 1 as the request code keeps each widget's
                                // PendingIntent distinct, so one widget's click intent does not
                                // replace another's.
                                PendingIntent.getActivity(
                                    ctx,
                                    (widgetId + 1),
                                    it,
                                    PendingIntentFlags.defaultFlags()
                                )
                            }
                        )
                        setViewVisibility(R.id.loader, View.GONE)
                    }
                // partiallyUpdateAppWidget merges into views already on the host, so the first
                // render must be a full update.
                if (initialized) widgetManager.partiallyUpdateAppWidget(widgetId, rv)
                else {
                    widgetManager.updateAppWidget(widgetId, rv)
                    initialized = true
                }

                Log.wtf("WidgetUpdater", "Finished updating ${m.name}")
            } catch (e: Exception) {
                Log.wtf(
                    "WidgetUpdater",
                    e
                )
            }
            // This is reached after success and after a caught exception alike, so a failed render
            // does not block later updates.
            updating = false

        }
    }

    fun start() {
        // If an updater is already registered for this id, the existing one does the refresh and
        // this instance is never registered or watched.
        if (instances[widgetId] != null) instances[widgetId]!!.loadCachedWidget()
        else {
            instances[widgetId] = this
            KGL.addZoneWatcher(this)
            try {
                KGL.appReference()?.get()?.familyMembers()?.get(config.id)?.let { m: Member ->
                    updateWidget(m)
                }
            } catch (e: Exception) {
                Log.e(
                    "WidgetLateInitError",
                    "most likely you lost your family and now you are an orphan"
                )
                // A failure on the first lookup also skips the delayed retry.
                return
            }
            // retry once the family data had time to load
            CoroutineHelpers.launchInScope(Dispatchers.Default) {
                // The delayed retry runs on the default dispatcher, but updateWidget still moves
                // the rendering to the main dispatcher.
                delay(5000)

                try {
                    KGL.appReference()?.get()?.familyMembers()?.get(config.id)?.let { m: Member ->
                        updateWidget(m)
                    }
                } catch (e: Exception) {
                    Log.e(
                        "WidgetLateInitError",
                        "most likely you lost your family and now you are an orphan"
                    )
                    return@launchInScope
                }
            }
        }

    }

    /**
     * This refreshes from the current family data; no stored widget state is reused.
     */
    private fun loadCachedWidget() {
        KGL.appReference()?.get()?.familyMembers()?.get(config.id)?.let { m: Member ->
            updateWidget(m)
        }
    }

    companion object {
        // one updater per widget id
        private val instances = mutableMapOf<Int, WidgetUpdater>()
    }
}
