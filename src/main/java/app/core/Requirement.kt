/*
 * Defines the device conditions the app tracks, each able to check itself and, for some, to start
 * location or motion services. Each check computes a boolean and, in most branches, passes it to
 * updateState, which keeps one bit per entry (1 shl ordinal) in the shared problems mask. Changes
 * to that mask drive a message send, menu refreshes, and a single "fix me" notification that is
 * posted when a requirement newly fails and cancelled once every bit is clear. checkAll
 * re-evaluates every entry.
 */
package app.core

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationCompat
import app.geoloc.MotionTracker
import androidx.core.os.bundleOf
import app.geoloc.ui.getAppInstance
import app.geoloc.ui.hasPermission
import app.geoloc.ui.isAsus
import app.geoloc.ui.isMeizu
import app.tracking.PendingIntentFlags
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.backend.notifications.NotificationChannelType
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.location.GPSControl
import com.norleren.gl.location.Geofencer
import com.norleren.gl.service.PermanentService
import com.norleren.gl.service.location.WatchService
import com.norleren.gl.view.activity.MainActivity
import com.norleren.gl.view.activity.MapActivity
import network.isNetworkConnected
import scheduler.AlarmScheduler
import services.locationManager
import services.notificationManager
import services.powerManager
import services.wifiManager

/**
 * Bit positions in problems come from ordinal, so reordering or inserting entries changes the
 * masks 0x11 and 0x200 used below.
 */
enum class Requirement {
    PROVIDER {
        override fun startServices(ctx: Context) {
            // PERMISSION.isAvailable also refreshes the PERMISSION bit as a side effect, so
            // services start only once location permission is held.
            if (PERMISSION.isAvailable(ctx)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    WatchService.start(ctx)
                } else {
                    GPSControl.trigger(ctx)
                }
                Geofencer.schedule(ctx)
            }
        }

        override fun isAvailable(ctx: Context): Boolean {
            val result = locationManager(ctx).isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    && allAvailable(ctx, BM_SERVICE)
            updateState(ctx, result)
            return result
        }

    },

    PERMISSION {
        override fun startServices(ctx: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                WatchService.start(ctx)
            } else {
                GPSControl.trigger(ctx, true)
            }
            Geofencer.schedule(ctx)
        }

        override fun isAvailable(ctx: Context): Boolean {
            var result = ctx.hasPermission("android.permission.ACCESS_FINE_LOCATION")
            // Background location is only demanded from Q up, and only when fine location is
            // already granted.
            if (result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                result = result and ctx.hasPermission("android.permission.ACCESS_BACKGROUND_LOCATION")
            }
            updateState(ctx, result)
            return result
        }
    },
    WIFI {
        override fun isAvailable(ctx: Context): Boolean {
            // On Meizu or Asus devices the condition is reported as met without asking the Wi-Fi
            // manager.
            val result = isMeizu() || isAsus() || wifiManager(ctx).isScanAlwaysAvailable
            updateState(ctx, result)
            return result
        }
    },
    INTERNET {
        override fun isAvailable(ctx: Context): Boolean {
            val result = ctx.isNetworkConnected
            updateState(ctx, result)
            return result
        }
    },
    GPS {
        override fun isAvailable(ctx: Context): Boolean {
            val result = locationManager(ctx).isProviderEnabled(LocationManager.GPS_PROVIDER)
            updateState(ctx, result)
            return result
        }
    },
    MICROPHONE {
        override fun isAvailable(ctx: Context): Boolean {
            val result = ctx.hasPermission("android.permission.RECORD_AUDIO")
            updateState(ctx, result)
            return result
        }
    },
    STORAGE {
        override fun isAvailable(ctx: Context): Boolean {
            val result = ctx.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")
            updateState(ctx, result)
            return result
        }
    },
    WHITE_LIST {
        override fun isAvailable(ctx: Context): Boolean {
            // Below N no check is made and updateState is skipped, so this bit stays as it was
            // (clear by default).
            val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val pm = powerManager(ctx)
                val isWhite = pm.isIgnoringBatteryOptimizations("app.geoloc")
                updateState(ctx, isWhite)
                isWhite
            } else {
                true
            }
            return result
        }

    },
    BM_SERVICE {
        override fun isAvailable(ctx: Context): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return true
            }
            // Met when the user data says radio is unsupported, or when PermanentService reports
            // it is running.
            val result = !UserData.instance.isRadioSupported || PermanentService.isRunning()
            // 0x200 is 1 shl 9, the BATTERY_SAVER bit; infix and binds tighter than ==, so refresh
            // runs only while battery saver is not flagged.
            if (!result && 0 == problems and 0x200)
                refresh(ctx)
            updateState(ctx, result)
            return result
        }
    },
    BATTERY_SAVER {
        override fun isAvailable(ctx: Context): Boolean {
            val result = !powerManager(ctx).isPowerSaveMode
            updateState(ctx, result)
            return result
        }
    },
    ADAPTIVE_BATTERY {
        override fun isAvailable(ctx: Context): Boolean {
            return true
        }
    },
    NOTIFICATION {
        override fun isAvailable(ctx: Context): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return true
            }
            val result = ctx.hasPermission("android.permission.POST_NOTIFICATIONS")
            updateState(ctx, result)
            // Once notification permission is granted, a channel is created for every
            // NotificationChannelType value.
            if (result) notificationManager(ctx).also { manager ->
                NotificationChannelType.values().forEach { it.createChannel(manager) }
            }
            Log.wtf("NOTIFY ", result.toString())
            return result
        }
    },
    SCREEN_OVERLAY {
        override fun isAvailable(ctx: Context): Boolean {
            // Overlay permission is only required while isRadioOn2 is set; otherwise the condition
            // counts as met.
            val result = if (UserData.instance.isRadioOn2) {
                Settings.canDrawOverlays(ctx)
            } else true
            updateState(ctx, result)
            return result
        }
    },
    MOTION_DETECTOR {
        override fun isAvailable(ctx: Context): Boolean {
            // Activity recognition is a runtime permission only from Q up, and earlier versions
            // return before updating the bit.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return true
            val result = ctx.hasPermission("android.permission.ACTIVITY_RECOGNITION")
            updateState(ctx, result)
            return result
        }

        override fun startServices(ctx: Context) {
            if (UserData.instance.isMotionDetectorEnabled2)
                MotionTracker.start(ctx)
        }

    };

    /**
     * Sets or clears this entry's bit, then reacts to the change; the mask is updated even when no
     * app instance exists.
     */
    protected fun updateState(
        ctx: Context,
        isAvailable: Boolean,
    ) {
        val lastProblems = problems
        val iter = 1 shl ordinal
        // Example: WIFI has ordinal 2, so iter is 0b100; available clears it with and of the
        // inverse, unavailable sets it with or.
        problems = if (isAvailable) iter.inv() and problems else iter or problems
        getAppInstance?.let {
            // Reactions run only with refreshState at 0; INTERNET and STORAGE change the mask but
            // never trigger sends, menu updates or the notification.
            if (it.refreshState == 0 && this != INTERNET && this != STORAGE) {
                // 0x11 holds the bits of PROVIDER and GPS
                if ((this == PROVIDER || this == GPS) && lastProblems and 0x11 != 0x11 && problems and 0x11 == 0x11) {
                    // Set only on the call where PROVIDER and GPS first become flagged together,
                    // which requires both bits set now and not both before.
                    UserData.instance.gpsWasEnabled = true
                }
                // Any bit change, in either direction, triggers one send.
                if (problems != lastProblems)
                    it.self.send()
                if (problems == 0) {
                    // The first time every problem clears, the notification flag is reset and the
                    // posted notification is cancelled.
                    if (0 != lastProblems) {
                        UserData.instance.fixMeNotif = false
                        notificationManager(ctx).cancel(fixMeId)
                        KGL.activityReference?.get()?.updateMenuAsync()
                    }
                } else if (!isAvailable && lastProblems != problems
                    && KGL.isLoggedIn
                ) {
                    KGL.activityReference?.get()?.updateMenuAsync()
                    // MICROPHONE failures refresh the menu but never produce the notification.
                    if (this == STORAGE || this == MICROPHONE) return
                    with(UserData.instance) {
                        if (!oopsEnabled2 || fixMeNotif) return
                        if (!isNotificationsOn2) return
                        if (isAppHidden) return
                        KGL.activityReference?.get()?.also {
                            // When the activity is started the user is already in the app, so the
                            // rest of this block is skipped.
                            if (it.isStarted()) return@with
                        }
                        val not = notificationManager(ctx)
                        val builder = NotificationCompat.Builder(ctx, "FIX_ME")
                        // Set before posting, so the latch holds even though the notification is
                        // auto-cancelled on tap.
                        fixMeNotif = true
                        builder.setSmallIcon(R.drawable.ic_location_off)
                        builder.setPriority(NotificationCompat.PRIORITY_MAX)
                        builder.setContentTitle(ctx.getString(R.string.action_fix_me))
                        val msg = ctx.getString(R.string.alert_all_off)
                        builder.setStyle(NotificationCompat.BigTextStyle().bigText(msg))
                        builder.setContentText(msg)
                        builder.setLights(Color.RED, 500, 1000)
                        builder.setAutoCancel(true)
                        // The "resolution" extra marks the MainActivity launch as coming from this
                        // notification; request code 555 keys the PendingIntent.
                        val resolution = bundleOf("resolution" to true)
                        val intent = Intent(ctx, MainActivity::class.java)
                        intent.flags = 0
                        intent.putExtras(resolution)
                        val pend = PendingIntent.getActivity(
                            ctx, 555, intent, PendingIntentFlags.flags
                        )
                        with(builder) {
                            setContentIntent(pend)
                            // Sound and vibration defaults are added only when the user enabled
                            // them; with neither, setDefaults is not called.
                            var defaultFlags = 0
                            if (isSoundOn2)
                                defaultFlags = defaultFlags or Notification.DEFAULT_SOUND
                            if (isVibrateOn2) defaultFlags = defaultFlags or Notification.DEFAULT_VIBRATE
                            if (defaultFlags != 0) setDefaults(defaultFlags)
                        }
                        not.notify(fixMeId, builder.build())
                    }
                }
            }
        }
    }

    /**
     * Only PROVIDER, PERMISSION and MOTION_DETECTOR start anything; every other entry keeps this
     * empty default.
     */
    open fun startServices(ctx: Context) {
    }

    abstract fun isAvailable(ctx: Context): Boolean

    companion object {
        @JvmStatic
        val default = arrayOf(GPS, PERMISSION, PROVIDER, WHITE_LIST, WIFI, BATTERY_SAVER, ADAPTIVE_BATTERY, NOTIFICATION)
        @JvmStatic
        val premium = arrayOf(GPS, PERMISSION, PROVIDER, WHITE_LIST, WIFI, BATTERY_SAVER, ADAPTIVE_BATTERY, MICROPHONE, SCREEN_OVERLAY)
        private const val fixMeId = 61893
        private var isAchtungSent = false
        /**
         * Shared mask of failing requirements; zero means every checked condition was met at its
         * last check.
         */
        @JvmStatic
        var problems: Int = 0
            private set

        fun refresh(ctx: Context) {
            AlarmScheduler.refresh(ctx)
        }

        /**
         * True when every given requirement passes, and true for an empty list; any stops at the
         * first failure, so later entries are not checked.
         */
        fun allAvailable(ctx: Context, vararg requirements: Requirement): Boolean {
            @Suppress("ReplaceNegatedIsEmptyWithIsNotEmpty")
            val res = !requirements.any { !it.isAvailable(ctx) }
            return res
        }

        /**
         * Runs each check once to refresh every bit in problems; the boolean results are
         * discarded.
         */
        fun checkAll(ctx: Context) =
            values().forEach {
                allAvailable(ctx, it)
            }

    }
}
