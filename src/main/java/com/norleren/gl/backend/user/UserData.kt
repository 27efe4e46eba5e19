/*
 * Keeps the app's user settings and flags as preference-backed properties on one object, each read
 * from or written to its key when accessed. Most values live in the file named by kotprefName; the
 * zone string goes through a separately supplied prefs handle, and geozones go through their own
 * "zones" file. Some defaults are fixed once, when the object first initialises: remote config
 * picks the motion-detector key and the map provider, and the init block stamps the install time.
 * Setting zone may send a push before the new value is stored. A block of alias properties and
 * getters near the end exposes the same values under other names and call forms.
 */
package com.norleren.gl.backend.user

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import android.ext.Clock
import app.geoloc.ui.getAppInstance
import app.geoloc.ui.getRemoteConfig
import app.geoloc.ui.getRemoteValue
import app.map2.MapProvider2
import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.pref.AbstractPref
import com.google.firebase.auth.FirebaseAuth
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.Containers.Member
import com.norleren.gl.KGL
import com.norleren.gl.backend.notifications.PushNotification
import com.norleren.gl.backend.notifications.Pushable
import com.norleren.gl.backend.notifications.send
import java.util.Locale

/**
 * Kotpref's context must be available before the first access, because several initialisers below
 * read context or remote config while the object is being built.
 */
object UserData : KotprefModel() {

    var installTime by longPref(0L, "install_time")

    var lastUsedVersion by intPref(0, "last_used_version")

    /**
     * Runs in declaration order after the two delegates above, so they exist here; moving this
     * block above them would touch delegates that are not yet initialised.
     */
    init {
        // Zero means nothing is stored yet, so the install time is set on the first run and kept
        // after that.
        if (installTime == 0L) {
            installTime = Clock.now()
        }
        // Written on every initialisation, so any read of this property sees this value.
        lastUsedVersion = 2985
    }

    var isFirstLaunch by booleanPref(true, "is_first_launch")

    var review2daysShown by booleanPref(false, "2_days_review")

    var reviewZoneAddedShown by booleanPref(false, "add_zone_review")

    var reviewAfterBMShown by booleanPref(false, "after_bm_review")

    var getFreeMinutes by booleanPref(true, "gift_minutes")

    var oopsEnabled by booleanPref(true, "oops")

    var familyKey by nullableStringPref(null, "fk")

    var userRole by booleanPref(false, "r")

    var userName by stringPref("NoName", "name")

    var userPhone by nullableStringPref(null, "pn")

    var isSilent by intPref(0)


    var popupOpenCounter by intPref(0, "ppppppp")

    /**
     * Builds a new Member on each call. famKey is always copied, but id, role, name, phone and i
     * are filled only while FirebaseAuth has a signed-in user; otherwise they keep Member's own
     * defaults.
     */
    fun buildFamilyUser(): Member {
        val member = Member()
        member.famKey = familyKey
        FirebaseAuth.getInstance().currentUser?.uid?.let { uid ->
            member.id = uid
            member.role = userRole
            member.name = userName
            member.phoneNumber = userPhone
            member.i = 0
        }
        return member
    }

    /**
     * The reverse of buildFamilyUser: copies the member's key, role, name and phone into
     * preferences, but not id or i.
     */
    fun applyFamilyUser(user: Member) {
        this@UserData.familyKey = user.famKey
        this@UserData.userRole = user.role
        this@UserData.userName = user.name
        this@UserData.userPhone = user.phoneNumber
    }

    /**
     * Empties the default preferences and the "family", "zones" and "isNewFamily" files, then
     * clears this model's own file through clear().
     */
    fun clearAll(ctx: Context) {
        with(PreferenceManager.getDefaultSharedPreferences(ctx).edit()) {
            this.clear()
            this.apply()
            this.commit()
        }

        with(ctx.getSharedPreferences("family", Context.MODE_PRIVATE).edit()) {
            this.clear()
            this.apply()
        }

        with(ctx.getSharedPreferences("zones", Context.MODE_PRIVATE).edit()) {
            this.clear()
            this.apply()
        }

        with(ctx.getSharedPreferences("isNewFamily", Context.MODE_PRIVATE).edit()) {
            this.clear()
            this.apply()
        }

        UserData.clear()
    }

    var watchHintShown by booleanPref(false, "watchhint")

    /**
     * When no set is stored, TreeSetFactory supplies an empty sorted set as the default.
     */
    val disabledPeers by stringSetPref("disabledPeers", default = TreeSetFactory)

    var wtWindowShown by booleanPref(false, "walkieWindow")

    var neverShowSubscriptionAlert: Int by intPref(0, "neverShowAlert")

    var graceSubscriptionAlert: Int by intPref(0, "graceShowAlert")

    var graceLastTimeShown by longPref(0, "graceShown")

    var wtSound: Boolean by booleanPref(true, "walktalksound")

    var selectedLanguage: String? by nullableStringPref(null, "selectedLanguage")

    var premiumPersisted by booleanPref(false, "sfgoijdb")

    /**
     * Bound to the same "theme" key as theme, so a write through either one shows up in the other.
     */
    var theme1 by intPref(key = "theme")

    // Both branches give the same default theme
    var theme by intPref(if (Locale.getDefault()?.getISO3Language().equals("rus", ignoreCase = true)) 0 else 0, "theme")

    var unlimitedBabyMonitor by booleanPref(true, "unlimited_monitor")

    var needCheckFamily by booleanPref(true, "need_check_family")

    var showBabyMonitor by booleanPref(true, "show_monitor")

    var monitorExpire by longPref(0, "monitorEx[ire")

    // The remote flag is read once; it picks both the default value and the preference key
    var isMotionDetectorEnabled by isMotionDetectionRemoteEnabled().let<Boolean, AbstractPref<Boolean>> { remoteEnabled ->
        booleanPref(!remoteEnabled, if (remoteEnabled) "detect_motion_1" else "detect_motion")
    }

    var isUserNearActive by booleanPref(false, "user_near")

    /** Location */

    var isLocationSharingOn by booleanPref(true, "share_location")

    /**
     * Reads and writes through prefs, so setSharedPrefs must run before either one, or the
     * lateinit access throws.
     */
    var zone: String
        get() = prefs.getString("zone", "") ?: ""
        set(v) {
            if (KGL.accessor.canSendPush()) {
                Log.wtf("WTF", "SENDING PUSH DUE TO CHANGED ZONE")
                // A non-empty value is split on "///": "Home///Alice" gives a SAFE push with
                // "Home" and "Alice", and "Home" alone gives "Home" and "".
                val notification = if (v != "") {
                    val split = v.split("///")
                    PushNotification(Pushable.SAFE, split[0], if (split.size > 1) split[1] else "")
                } else {
                    // Clearing the zone reads the value still stored, before it is overwritten
                    // below, so the DANGER push names the zone that was left.
                    val zone = prefs.getString("zone", "")
                            ?: ""
                    val split = zone.split("///")
                    PushNotification(Pushable.DANGER, split[0], "")
                }
                notification.send()
            }

            // Stores the new zone together with the time of the change under "lzct".
            prefs.edit().run {
                putString("zone", v)
                putLong("lzct", Clock.now())
                apply()
                commit()
            }
        }

    /**
     * Each entry in the "zones" file maps a key to "lat///lng///radius///name///id", e.g.
     * "55.7///37.6///150.0///Home///z1" gives a Geozone at 55.7, 37.6 with radius 150.0.
     */
    var zonesMap: HashMap<String, Geozone>
        get() {
            val sharedPrefs =
                    getAppInstance!!.getSharedPreferences("zones", Context.MODE_PRIVATE)
            val map = HashMap<String, Geozone>(sharedPrefs.all.size)
            sharedPrefs.all.forEach {
                val split = (it.value as String).split("///")
                // Entries with fewer than five parts are skipped rather than rejected.
                if (split.size < 5) return@forEach
                val pair = Pair(
                        it.key,
                        Geozone().apply {
                            lat = split[0].toDouble()
                            lng = split[1].toDouble()
                            radius = split[2].toDouble()
                            name = split[3]
                            id = split[4]
                        }
                )

                map[pair.first] = pair.second
            }
            return map
        }
        set(v) {
            // Replaces the whole stored set: existing keys are cleared first, so zones missing
            // from v are dropped.
            val sharedPrefs =
                    getAppInstance!!.getSharedPreferences("zones", Context.MODE_PRIVATE)
            with(sharedPrefs.edit()) {
                this.clear()
                v.forEach {
                    this.putString(
                            it.key,
                            it.value.lat.toString() + "///" + it.value.lng + "///" + it.value.radius + "///" + it.value.name + "///" + it.value.id
                    )
                }
                this.apply()
                this.commit()
            }
        }

    /**
     * Returns the remote "dm" flag, or false when the value is missing; it is read while the
     * motion-detector preference is created.
     */
    fun isMotionDetectionRemoteEnabled() = getRemoteValue(getRemoteConfig(), "dm")?.asBoolean() ?: false
            ?: false

    var isNotificationsOn by booleanPref(true, "notifications")

    /** Sound */

    var isSoundOn by booleanPref(true, "sound")

    var isVibrateOn by booleanPref(true, "vibrate")

    var isRadioOn by booleanPref(false, "radio")

    /**
     * True only on API level R or later with the radio preference on.
     */
    val isRadioSupported: Boolean
        get() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && UserData.isRadioOn
        }


    var zoomControls by booleanPref(true, "zoomPref")

    var zoomVolume by booleanPref(false, "zoomVol")

    var animationEnabled by booleanPref(true, "anim")

    var fixMeNotif by booleanPref(true, "fmn")

    /**
     * The default depends on the device's API level: 100 from O onwards, 500 before it.
     */
    var addUpdatesInterval by intPref(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 100 else 500, "addUpdatesInterval")

    /**
     * MapLibre is chosen only when all three checks hold. For example, network country "RU"
     * lowercases to "ru", which is in the set, and with GL ES 3 support and the remote flag on,
     * the result is MAPLIBRE; a null country is never in the set, so it falls back to GOOGLE.
     */
    fun resolveMapsProvider(context: Context): String {
        val useMaplibre =
                getRemoteValue(getRemoteConfig(), "use_maplibre")?.asBoolean()
                        ?: false
        val supportedRegions = setOf("ru", "by", "kz", "ua", "ar", "az", "kg", "md", "tj", "tm", "uz")
        val symName = getNetworkCountry(context)?.lowercase()

        if (symName in supportedRegions && supportsGlEs3(context) && useMaplibre) {
            return MapProvider2.MAPLIBRE.provider
        }
        return MapProvider2.GOOGLE.provider
    }

    /**
     * An empty ISO code is turned into null, so callers only need to handle null.
     */
    private fun getNetworkCountry(context: Context): String? {
        val nCountry = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkCountryIso
        return if (nCountry != null && nCountry.isNotEmpty()) {
            nCountry
        } else {
            null
        }
    }

    fun supportsGlEs3(context: Context): Boolean {
        val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val configurationInfo = activityManager.deviceConfigurationInfo
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x30002 passes and
        // 0x20000 fails.
        return configurationInfo.reqGlEsVersion >= 0x30000
    }

    /**
     * resolveMapsProvider runs once, at object initialisation, to build the default; a value that
     * is already stored takes precedence over it.
     */
    var mapsProvider by stringPref(resolveMapsProvider(context), "mapsProvider")

    var appHidden by booleanPref(false, "isHidden")

    var popupAnimation by booleanPref(true, "popup_animation")

    var useSystemSounds by booleanPref(true, "use_system_sounds")

    var crashReportingEnabled by booleanPref(true, "crashReportsEnabled")

    var recordHistory by booleanPref(true, "record_history")

    var wtEnabled by booleanPref(true, "walkie_talkie_enabled")

    var plusBtnEnabled by booleanPref(true, "add_member_btn_visibility")

    var gpsWasEnabled by booleanPref(true, "gps_was_enabled")

    var isWtAtLeft by booleanPref(false, "wt_at_left")

    var firstDkdShown by booleanPref(false, "firstdkd")

    var secondDkdShown by booleanPref(false, "seconddkd")

    var thirdDkdShown by booleanPref(false, "thirddkd")

    /**
     * Uses the same packageName + "_preferences" name as Android's default shared preferences, so
     * these properties and PreferenceManager's default file share one store.
     */
    override val kotprefName: String
        get() = context.packageName + "_preferences"

    lateinit var prefs: SharedPreferences

    // The names and call forms the app's files use for the values above.

    val instance: UserData
        get() = this

    fun setSharedPrefs(preferences: SharedPreferences) {
        prefs = preferences
    }

    /**
     * Builds a new Member on each call instead of returning a cached one.
     */
    fun getMember(): Member = buildFamilyUser()

    fun getUserName2(): String = userName

    fun getTheme2(): Int = theme

    fun getPlusBtnEnabled2(): Boolean = plusBtnEnabled

    fun getWtEnabled2(): Boolean = wtEnabled

    fun shouldShowBottomBar(): Boolean = showBottomBar

    /**
     * The JvmName avoids a JVM signature clash between this getter and the getTheme2() function
     * above.
     */
    val theme2: Int @JvmName("theme2Value") get() = theme
    /**
     * Another name for theme: reading or writing it goes through the same "theme" key.
     */
    var mapTheme: Int
        get() = theme
        set(value) { theme = value }
    var mapProvider: String
        get() = mapsProvider
        set(value) { mapsProvider = value }
    val disabledPeers2: MutableSet<String> get() = disabledPeers
    val installTime2: Long get() = installTime
    var graceLastTimeShown2: Long
        get() = graceLastTimeShown
        set(value) { graceLastTimeShown = value }
    var graceSubscriptionAlert2: Int
        get() = graceSubscriptionAlert
        set(value) { graceSubscriptionAlert = value }
    var neverShowSubscriptionAlert2: Int
        get() = neverShowSubscriptionAlert
        set(value) { neverShowSubscriptionAlert = value }
    var firstDkdShown2: Boolean
        get() = firstDkdShown
        set(value) { firstDkdShown = value }
    var secondDkdShown2: Boolean
        get() = secondDkdShown
        set(value) { secondDkdShown = value }
    var needCheckFamily2: Boolean
        get() = needCheckFamily
        set(value) { needCheckFamily = value }
    var unlimitedBabyMonitor2: Boolean
        get() = unlimitedBabyMonitor
        set(value) { unlimitedBabyMonitor = value }
    var isWatchHintShownOnce: Boolean
        get() = watchHintShown
        set(value) { watchHintShown = value }
    val isAppHidden: Boolean get() = appHidden
    val isCrashReportingEnabled: Boolean get() = crashReportingEnabled
    val useSystemSounds2: Boolean get() = useSystemSounds
    val oopsEnabled2: Boolean get() = oopsEnabled
    val isLocationSharingOn2: Boolean get() = isLocationSharingOn
    val locationSharing: Boolean get() = isLocationSharingOn
    val isMotionDetectorEnabled2: Boolean get() = isMotionDetectorEnabled
    val isNotificationsOn2: Boolean get() = isNotificationsOn
    val notificationsOn: Boolean get() = isNotificationsOn
    /**
     * Asks the system whether notifications are allowed for the app, unlike notificationsOn, which
     * only reads the app's own preference.
     */
    val notificationsAllowed: Boolean get() = NotificationManagerCompat.from(context).areNotificationsEnabled()
    val isRadioOn2: Boolean get() = isRadioOn
    val isSoundOn2: Boolean get() = isSoundOn
    val isVibrateOn2: Boolean get() = isVibrateOn
    val isUserNearActive2: Boolean get() = isUserNearActive
    val wtSound2: Boolean get() = wtSound
    val volumeZoom: Boolean get() = zoomVolume
    var silent: Int
        get() = isSilent
        /**
         * The renamed setter avoids a JVM clash with isSilent, whose setter Kotlin also names
         * setSilent.
         */
        @JvmName("setSilentLevel") set(value) { isSilent = value }

    /** The members whose walkie-talkie the user has switched on. */
    val wtMemberIds by stringSetPref("wt_member_ids", default = TreeSetFactory)

    /** Whether the member bar shows at the bottom of the map outside zone editing. */
    var showBottomBar by booleanPref(true, "show_bottom_bar")

    val hasLocationAccess: Boolean
        get() = context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    /**
     * Below Q there is no separate background-location permission, so this is always true there.
     */
    val hasBackgroundAccess: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                context.checkSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** Whether the map shows the zone and accuracy overlays. */
    var overlaysEnabled by booleanPref(true, "overlays")

    /** Whether the map shows the extra controls. */
    var extendedMode by booleanPref(false, "extended_mode")

}
