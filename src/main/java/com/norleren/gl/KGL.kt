/*
 * Application class that holds the signed-in member, their family group, the family's geozones and
 * the reminder tasks grouped per zone, and keeps them in step with the family's node in the
 * Firebase Realtime Database. onCreate sets up libraries and loads the family; when a family
 * exists it calls initSession, which records settings, watches the pay data and calls
 * refreshListeners. refreshListeners closes earlier listeners, attaches value listeners for zones,
 * reminders and web sessions, and reads the member list once. Those callbacks feed addGeozone,
 * removeGeozone and addTaskToGroup, whose changes reach screens through weakly held watchers. The
 * companion object holds process-wide state such as the subscription expiry, a bitmap cache and
 * weak references to the app and the map screen.
 */
package com.norleren.gl

import android.Manifest
import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import android.util.LruCache
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.geoloc.MotionTracker
import app.geoloc.widget.WidgetProvider
import base.BaseApplication
import app.billing.BillingManager
import app.chat.ChatConfig
import android.ext.Clock
import com.chibatching.kotpref.Kotpref
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.norleren.gl.Containers.FamilyGroup
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.Containers.GeozoneTaskGroup
import com.norleren.gl.Containers.Member
import com.norleren.gl.Containers.Task2
import com.norleren.gl.backend.notifications.NotificationChannelType
import com.norleren.gl.backend.notifications.PermanentNotification
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.location.Geofencer
import com.norleren.gl.location.LocationStore
import com.norleren.gl.nerbyUser.NearbyNotifier
import com.yandex.mapkit.MapKitFactory
import app.core.FamilyWatcher
import app.core.FirebaseEnvironment
import app.core.GeozoneWatcher
import app.core.PushIdRegistry
import app.core.Requirement
import app.core.ValueListenerHandle
import helpers.locationManager
import helpers.notificationManager
import helpers.runOnUiThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.tracking.ServerClock
import android.ext.isNetworkConnected
import com.norleren.gl.view.activity.MapActivity
import app.dorvofen.MemberShortcutManager
import koi.core.KoiExecutors
import threading.isMainThread
import utils.fetchRemoteConfig
import utils.getLastLocation
import utils.getRemoteValue
import utils.getSettings
import utils.logException
import utils.remoteConfig
import utils.saveSetting
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Vector
import kotlin.random.Random

/**
 * Registers itself as a process lifecycle observer in onCreate, so onForeground and onBackground
 * track whether any activity of the app is visible.
 */
class KGL : BaseApplication(), LifecycleObserver {

    /**
     * Assigned only in onCreate when FamilyGroup.getFamily returns a group; until then reading
     * familyKey throws UninitializedPropertyAccessException, and so does every method that builds
     * a database path from it.
     */
    lateinit var family: FamilyGroup
    val familyKey: String
        get() = family.key

    /**
     * Lazily taken from UserData.zonesMap on first use; the methods below change this same map and
     * write it back to UserData.zonesMap after each change.
     */
    val zones: HashMap<String, Geozone> by lazy { UserData.zonesMap } /*  geozoneKey|geozone */

    /**
     * Filled from the reminders listener through addTaskToGroup and pruned by removeTask,
     * deleteReminder and that same listener.
     */
    val tasksByKey = HashMap<String, GeozoneTaskGroup>() /* geozoneKey|task group */
    private var shortcuts: MemberShortcutManager? = null
    /**
     * Handles for the value listeners attached by refreshListeners; they are closed and cleared at
     * the start of each refresh, so repeated calls do not stack duplicate listeners.
     */
    private val familyListeners = mutableListOf<ValueListenerHandle>()

    // The names the reminder and family screens call these by.

    fun getFamilyId(): String = familyKey

    fun getCurrentMember(): Member = self

    /** Sends the user's status and attaches the family's listeners again. */
    fun sync() {
        self.send()
        refreshListeners()
    }

    fun familyMembers(): Map<String, Member> = family.members

    fun getGeozones(): HashMap<String, Geozone> = zones

    fun deleteTask(geozoneKey: String, taskId: String): Boolean = removeTask(geozoneKey, taskId)

    fun updateGeozoneTasks(geozoneKey: String) = updateZoneFlag(geozoneKey)

    /** The walkie-talkie and baby-monitor call room: the family key. */
    val roomId: String
        get() = familyKey

    /**
     * Created once from UserData.getMember and then reused, so values such as famKey and the
     * location set in initSession stay on this one object.
     */
    val self: Member by lazy { UserData.getMember() }

    val selfId
        get() = self.id ?: ""

    /**
     * Starts true and is flipped by onForeground and onBackground; the companion's isIdle reads
     * it.
     */
    var isInBackground = true
        private set

    /**
     * Backed by the companion's currentRefreshState: -2 before onCreate loads a family, -1 while
     * loading or when no family was found, and 0 once a family is set. While it is negative,
     * refreshListeners does nothing and canSendPush returns false.
     */
    var refreshState: Int
        get() = currentRefreshState
        set(value) {
            currentRefreshState = value
        }

    /**
     * Reads a boolean from the default shared preferences and gives false when it was never
     * written.
     */
    fun isAfter731(): Boolean =
        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isAfter731", false)

    /**
     * Returns true only when no group existed for the zone and a new one was created with this
     * task as its single entry; otherwise the task goes into the existing group and false is
     * returned.
     */
    fun addTaskToGroup(geozoneKey: String, newTask: Task2): Boolean {
        var isNewGroup = false
        var group = tasksByKey[geozoneKey]
        if (group != null) {
            group.addTask(newTask)
            tasksByKey[geozoneKey] = group
        } else {
            isNewGroup = true
            group = GeozoneTaskGroup(geozoneKey, mutableListOf(newTask))
            tasksByKey[geozoneKey] = group
        }

        return isNewGroup
    }

    /**
     * Stores the zone and then tells each live geozone watcher about it. The flag passed is true
     * when the zone's task group holds any task that is not done. Finally the zone map is
     * persisted.
     */
    fun addGeozone(geozoneKey: String, geozone: Geozone) {
        zones[geozoneKey] = geozone
        Log.d("createGeozoneWithID", geozone.id)
        // Watchers are called on the main thread in both branches: directly when already on it,
        // otherwise through a post to the main handler, in which case the flag is computed when
        // the posted block runs.
        if (isMainThread()) {
            for (watcher in geozoneWatchers) {
                watcher.get()?.onGeozoneAdded(geozoneKey, geozone, tasksByKey[geozoneKey]?.tasks?.any { !it.done } == true)
            }
        } else {
            KoiExecutors.mainHandler.post {
                for (watcher in geozoneWatchers) {
                    watcher.get()?.onGeozoneAdded(geozoneKey, geozone, tasksByKey[geozoneKey]?.tasks?.any { !it.done } == true)
                }
            }
        }
        UserData.zonesMap = zones
    }

    /**
     * Gives the Firebase user a photo URI with a fixed authority and the family key as its only
     * path segment, keeping the display name. It is skipped when the authority already matches, so
     * later sessions do not rewrite the profile. Failures are only logged.
     */
    private fun updateProfilePhoto() {
        FirebaseAuth.getInstance().currentUser?.let {
            if (it.photoUrl?.authority != "kid.gl") {
                val builder = Uri.Builder().authority("kid.gl").appendPath(familyKey)
                val profileUpdates = UserProfileChangeRequest.Builder()
                    .setDisplayName(it.displayName)
                    .setPhotoUri(builder.build())
                    .build()
                it.updateProfile(profileUpdates).addOnFailureListener { e ->
                    Log.wtf("TEST", e)
                }
            }
        }
    }

    /**
     * Creates a channel for each NotificationChannelType value on API 26 and up. On API 33 and up
     * it returns without creating any while the notification permission is not granted.
     */
    private fun createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            this@KGL.notificationManager.also { notificationManager ->
                NotificationChannelType.values().forEach {
                    it.createChannel(notificationManager)
                }
            }
        }
    }

    /**
     * Needs family to be set, because every path here is built from familyKey; onCreate calls it
     * only after assigning the family.
     */
    fun initSession() {
        with(self) {
            famKey = familyKey
            setLocation(getLastLocation(this@KGL.locationManager))
        }
        updateProfilePhoto()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Held here: the family watchers list keeps it only weakly.
            shortcuts = MemberShortcutManager(this).also { it.syncAll() }
        }

        // Records the device API level, the fixed app build number and name, and the database
        // environment index as settings.
        with(android.os.Build.VERSION.SDK_INT) {
            saveSetting("android_version", this)
        }
        with(2985) {
            saveSetting("android_app_version", this)
        }
        with("7.4.3") {
            saveSetting("android_app_name", this)
        }
        with(FirebaseEnvironment.environmentIndex) {
            saveSetting("database_index", this)
        }
        // The provider requirement's services start only when it reports itself available;
        // checkAll then checks every requirement.
        Requirement.PROVIDER.run {
            if (isAvailable(this@KGL)) {
                startServices(this@KGL)
            }
        }
        Requirement.checkAll(this)
        // Declared before the listener so the callback can close its own registration. It is
        // assigned right after addValueEventListener returns, and the callback reads the variable
        // when it runs.
        var expireListener: ValueListenerHandle? = null
        val payDataRef = FirebaseEnvironment.databaseReference.child("families").child(familyKey)
            .child("paydata")
        val payDataListener = payDataRef
            .addValueEventListener(object : ValueEventListener {
                override fun onCancelled(p0: DatabaseError) {
                    saveSetting("is_premium", false)
                }

                // is_premium records only that an expire child exists. Whether that time is still
                // ahead of server time is decided by isSubscribed, and once it is, the listener is
                // closed, so later pay data changes are no longer followed.
                override fun onDataChange(data: DataSnapshot) {
                    var isurSubscribed = false
                    if (data.hasChild("expire")) {
                        val children = data.child("expire")
                        // Assigning through the companion's setter also persists the subscription
                        // state to UserData.premiumPersisted. The cast expects the stored value to
                        // be a whole number.
                        accessor.expireTime = children.value as Long
                        isurSubscribed = true
                        if (accessor.isSubscribed()) {
                            expireListener?.close()
                        }
                    }
                    saveSetting("is_premium", isurSubscribed)
                }
            })
        expireListener = ValueListenerHandle(payDataListener, payDataRef)
        // Runs after onCreate has set refreshState to 0; with a negative state it would return at
        // once.
        refreshListeners()
        saveSetting("is_kid", self.role)
        self.id?.let {
            // Stores, as notifTag, the download URL of the storage file at familyKey/memberId.
            FirebaseStorage.getInstance().reference.child(familyKey).child(it).downloadUrl.addOnSuccessListener {
                accessor.notifTag = it.toString()
            }
        }

        // Prefix built from the member's name followed by a string resource in lower case, then a
        // colon.
        statusPrefix = "${self.name} ${getString(2132018123).lowercase(Locale.ROOT)}:"

        if (UserData.isMotionDetectorEnabled2) {
            MotionTracker.start(this)
        }
    }

    /**
     * Returns false when the zone has no task group. Otherwise it removes the task locally. An
     * emptied group makes deleteReminder drop the zone's whole reminders node and its local group,
     * while a non-empty group loses only that task's node under tasks.
     */
    fun removeTask(geozoneKey: String, task2: String): Boolean {
        if (tasksByKey[geozoneKey] != null) {
            tasksByKey[geozoneKey]?.apply {
                deleteTask(task2)
                if (tasks.isEmpty()) deleteReminder(geozoneKey)
                else {
                    FirebaseEnvironment.databaseReference
                        .child("families")
                        .child(familyKey)
                        .child("reminders")
                        .child(geozoneKey)
                        .child("tasks")
                        .child(task2)
                        .removeValue()
                    tasksByKey[geozoneKey] = this
                }
            }
            return true
        }
        return false
    }

    /**
     * Removes the geofence registered under the zone's name, not its key. It then drops the zone,
     * notifies watchers on the calling thread, persists the map and deletes the zone's reminders
     * both in the database and locally. The zones listener calls this for zones missing from its
     * snapshot.
     */
    fun removeGeozone(geozoneKey: String) {
        zones[geozoneKey]?.name?.let {
            Geofencer.removeGeofence(it)
        }
        synchronized(zones) { zones.remove(geozoneKey) }
        geozoneWatchers.forEach {
            it.get()?.onGeozoneRemoved(geozoneKey)
        }
        UserData.zonesMap = zones
        deleteReminder(geozoneKey)
    }

    /**
     * Works like removeGeozone, except that watchers are notified on the UI thread and the
     * reminders node is kept; the family listeners are attached again instead.
     */
    fun deleteGeozone(geozoneKey: String) {
        zones[geozoneKey]?.name?.let {
            Geofencer.removeGeofence(it)
        }
        synchronized(zones) { zones.remove(geozoneKey) }
        runOnUiThread {
            geozoneWatchers.forEach {
                it.get()?.onGeozoneRemoved(geozoneKey)
            }
        }
        UserData.zonesMap = zones
        refreshListeners()
    }

    /**
     * Does nothing for an unknown key. Otherwise it sets hasActiveRemind from the zone's task
     * group, notifies watchers in a main-thread coroutine and stores the zone object back under
     * its key.
     */
    fun updateZoneFlag(geozoneKey: String, newZone: Geozone? = null) {
        Log.w("UpdateFlag", "KGL")
        zones[geozoneKey]?.let { zone ->
            val currentZone = tasksByKey[geozoneKey]
            // A zone with no task group gets false, even if it was flagged active before.
            val newHasActive = currentZone?.hasActiveTasks ?: false
            Log.w("UpdateFlag", "KGL2")
            if (zone.hasActiveRemind != newHasActive) {
                Log.w("UpdateFlag", "newHasActive")
                zone.hasActiveRemind = newHasActive
            }
            CoroutineScope(Dispatchers.Main).launch {
                geozoneWatchers.forEach {
                    Log.w("UpdateFlag", "KGL watchers")
                    it.get()?.onGeozoneChanged(geozoneKey, zone)
                }
            }
            zones[geozoneKey] = zone
        }
    }

    /**
     * Removes the zone's node under reminders and its local task group; the database removal is
     * not awaited.
     */
    private fun deleteReminder(geozoneKey: String) {
        val refToGroup = FirebaseEnvironment.databaseReference
            .child("families")
            .child(familyKey)
            .child("reminders")
        refToGroup.child(geozoneKey).removeValue()
        synchronized(tasksByKey) { tasksByKey.remove(geozoneKey) }
    }

    /* picks one of the values of a JSON object at random */
    private fun pickRandomValue(jsonString: String): String {
        // Parses a JSON object into a map and returns one of its values chosen at random, or the
        // fixed fallback string when the result is null or the map is empty. For
        // {"a":"k1","b":"k2"} the result is "k1" or "k2".
        return Gson().fromJson(jsonString, Map::class.java)?.values?.randomOrNull(Random)?.toString()
            ?: "YOUR_MAPKIT_API_KEY"
    }

    fun refreshListeners() {
        Log.d("checkFire", " kgl refresh ")
        // Negative while no family is loaded, so no listener is attached against an unset
        // familyKey.
        if (refreshState < 0) return
        familyListeners.forEach { it.close() }
        familyListeners.clear()
        // Push ids for the family are loaded before the listeners below start adding web-session
        // ids.
        PushIdRegistry.loadFamily(family)
        val familyRef = FirebaseEnvironment.databaseReference
            .child("families")
            .child(familyKey)
        /**Zones*/
        val zonesRef = familyRef.child("geofences")
        val zonesListener = zonesRef
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    try {
                        // Only keys not already in zones are added, so later edits to an existing
                        // zone in the database do not replace the local object here.
                        dataSnapshot.children.forEach {
                            val geozoneKey = it.key
                            if (!zones.containsKey(geozoneKey)) {
                                it.getValue(Geozone::class.java)?.let { geozone ->
                                    if (geozone.id.isEmpty()) {
                                        // A zone stored without an id takes its database key as
                                        // its id.
                                        geozone.id = geozoneKey!!
                                    }
                                    addGeozone(geozoneKey!!, geozone)
                                }
                            }
                        }

                        /* find geozones which where removed from the family*/
                        zones.keys
                            .filterNot { dataSnapshot.hasChild(it) }
                            .forEach { key ->
                                removeGeozone(key)
                            }
                        // The stale keys were collected by filterNot into a separate list before
                        // removeGeozone changed zones, so the map is not modified while its own
                        // key set is being iterated.
                        UserData.zonesMap = zones
                    } catch (er: Exception) {
                        logException(er)
                    }
                }

                override fun onCancelled(p0: DatabaseError) {}
            })
        familyListeners += ValueListenerHandle(zonesListener, zonesRef)
        /**Tasks (Reminders)*/
        val remindersRef = familyRef.child("reminders")
        val remindersListener = remindersRef
            .addValueEventListener(object : ValueEventListener {
                // Reads families/<key>/reminders as zone key, then a tasks node, then tasks. Tasks
                // finished seven days or more ago are collected for deletion. The rest go into the
                // zone's group unless they have exactly one subscriber who is not this member.
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    try {
                        // This list spans the whole snapshot. After the loop, groups whose zone
                        // key has no node in the snapshot are removed from tasksByKey.
                        val completeTasks = mutableListOf<String>()
                        dataSnapshot.children.forEach { childrenByGroup ->
                            val zoneKey = childrenByGroup.key!!
                            childrenByGroup.children.forEach { tasksNode ->
                                tasksNode.children.forEach { child ->
                                    child.getValue(Task2::class.java)?.let { task ->
                                        if (task.done && task.completeDate != null && Clock.now() - task.completeDate!! >= 604800000L) {
                                            completeTasks.add(task.id)
                                        } else {
                                            if (task.subs.size == 1 && task.subs.keys.last() != selfId) {
                                                // The label returns only from this task's lambda, so
                                                // the loop goes on with the next task.
                                                return@forEach
                                            }
                                            // A zero lastModified is filled in from the completion
                                            // date for finished tasks, and otherwise from the
                                            // task's date.
                                            if (task.lastModified == 0L) {
                                                task.lastModified = if (task.done && task.completeDate != null) {
                                                    task.completeDate!!
                                                } else {
                                                    task.date
                                                }
                                            }
                                            addTaskToGroup(zoneKey, task)
                                        }
                                    }
                                }
                                // Ids collected so far in this snapshot are removed from the
                                // database under this tasks node.
                                completeTasks.forEach { key ->
                                    tasksNode.child(key).ref.removeValue()
                                }
                                // Local tasks whose ids are no longer children of the tasks node
                                // are dropped from the group.
                                tasksByKey[zoneKey]?.let { existing ->
                                    existing.tasks.filterNot { child -> tasksNode.hasChild(child.id) }
                                        .forEach { untracked ->
                                            tasksByKey[zoneKey]?.deleteTask(untracked.id)
                                        }
                                }
                            }
                        }
                        /* find geozones which where removed from the family*/
                        tasksByKey.keys
                            .filterNot { dataSnapshot.hasChild(it) }
                            .forEach { key ->
                                tasksByKey.remove(key)
                            }
                    } catch (er: Exception) {
                        logException(er)
                    }
                }

                override fun onCancelled(p0: DatabaseError) {}
            })
        familyListeners += ValueListenerHandle(remindersListener, remindersRef)
        /**Members*/
        val membersRef = familyRef.child("members2")
        // keepSynced is on for this single read only and is turned off once it answers or is
        // cancelled. The listener removes itself, so it is not stored in familyListeners.
        membersRef.keepSynced(true)
        membersRef
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Ids in the snapshot that the family lacks, other than this member's, are
                    // added as members holding only their id. Family members missing from the
                    // snapshot are removed through the group's minus operator; toList collects
                    // them before any removal starts.
                    dataSnapshot.children?.let { membersPage ->
                        val currentMembers = membersPage.map { it.key }
                        /* add members based on membersPage data*/
                        currentMembers.forEach { childId ->
                            if (!family.members.containsKey(childId) && selfId != childId) {
                                val addedMember = Member().apply {
                                    id = childId
                                }
                                family += addedMember
                            }
                        }
                        /* remove locally stored members not present in  membersPage*/
                        family.ids
                            .asSequence()
                            .filterNot { it in currentMembers }
                            .map { family.get(it) }
                            .filterNotNull()
                            .toList()
                            .forEach { removedMember ->
                                family -= removedMember
                            }
                    }

                    membersRef.removeEventListener(this)
                    membersRef.keepSynced(false)
                }

                override fun onCancelled(p0: DatabaseError) {
                    membersRef.removeEventListener(this)
                    membersRef.keepSynced(false)
                }
            })
        val webRef = familyRef.child("web")
        val webClientsListener = webRef
            .addValueEventListener(object : ValueEventListener {
                // Each browser session child that has a pushId is stored in
                // PushIdRegistry.pendingPushIds under the session's key.
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    dataSnapshot.children. let {
                        it.forEach { browserSession ->
                            if (browserSession.hasChild("pushId")) {
                                PushIdRegistry.pendingPushIds[browserSession.key!!] =
                                    browserSession.child("pushId").value as String
                            }
                        }
                    }
                }

                override fun onCancelled(p0: DatabaseError) {}
            })
        familyListeners += ValueListenerHandle(webClientsListener, webRef)
    }

    /**
     * Firebase and chat are set up first; the rest runs only in processes whose name lacks the
     * fixed substring checked below.
     */
    override fun onCreate() {
        super.onCreate()

        FirebaseApp.initializeApp(this)
        ChatConfig.instance.init(this)

        // Finds this process's name by matching its pid among the running app processes; the name
        // is empty when none matches.
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val myPid = android.os.Process.myPid()
        val process = activityManager.runningAppProcesses
            ?.firstOrNull { it.pid == myPid }
            ?.processName ?: ""

        if (process.contains("Metrica")) {
                // In a matching process onCreate stops here, so instanceRef stays null and isIdle,
                // isConnected and canSendPush fall back to their defaults there.
                return
        }

        instanceRef = WeakReference(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        ServerClock.start()


        // Kotpref and UserData's shared preferences are set before any setting or member is read
        // below.
        Kotpref.init(this)
        UserData.setSharedPrefs(PreferenceManager.getDefaultSharedPreferences(this))
        if (!UserData.isCrashReportingEnabled) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
        }
        getSettings().load()

        setupOneSignal(this)
        createNotificationChannels()
        LocationStore.initialize(this)

        fetchRemoteConfig()
        val remoteKey = getRemoteValue(remoteConfig, "yandex_keys")
        // One key is chosen at random from the JSON object in the yandex_keys remote value; the
        // fallback string is used when that value is missing.
        MapKitFactory.setApiKey(remoteKey?.asString()?.let { pickRandomValue(it) } ?: "YOUR_MAPKIT_API_KEY")

        // On API 26 and up the receiver is registered at runtime for every action in
        // AnyReceiver.watchedActions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val filter = IntentFilter()
            AnyReceiver.watchedActions.forEach {
                filter.addAction(it)
            }
            registerReceiver(AnyReceiver(), filter)
        }
        // Posts the permanent notification under a fixed id, so a later notify with that id
        // replaces it.
        notificationManager.notify(3277849, PermanentNotification.getNotification(this))
        BillingManager.initialize(this)

        // Without a member id there is no session: family stays unset and refreshState keeps -2.
        if (self.id == null) return

        this@KGL.getSettings().setUserId(self.id!!)
        // -1 blocks refreshListeners until the family is assigned; if getFamily returns null, the
        // state stays -1.
        refreshState = -1
        FamilyGroup.getFamily(this@KGL)?.let {
            family = it
            refreshState = 0
            self.famKey = familyKey
            // Keys longer than 20 characters carry the environment as their last digit. For
            // example, a 21-character key ending in 3 selects environment 3. This is set before
            // initSession runs.
            if (familyKey.length > 20) {
                val environment = familyKey.last().toString().toInt()
                FirebaseEnvironment.environment = environment
            }
            if (UserData.isUserNearActive2) {
                NearbyNotifier.enable(this)
            }
            initSession()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        isInBackground = false
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Empties the bitmap cache at the running-critical, moderate and complete trim levels;
        // other levels leave it untouched.
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL,
            ComponentCallbacks2.TRIM_MEMORY_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> bitmapCache.evictAll()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        isInBackground = true
        // Also asks every widget to update when the app leaves the foreground.
        WidgetProvider.updateAll()
    }

    companion object accessor {

        /**
         * Starts at -2, before any family load, and is read and written through refreshState.
         */
        private var currentRefreshState = -2

        /**
         * Expiry time that isSubscribed compares with ServerClock.now; each assignment stores the
         * resulting subscription state in UserData.premiumPersisted.
         */
        var expireTime: Long = 0
            set(value) {
                field = value
                UserData.premiumPersisted = isSubscribed()
            }

        /**
         * Capacity is in kilobytes to match sizeOf, and maxMemory / 8192 is one eighth of the heap
         * in KB. For example, a 256 MB heap gives 268435456 / 8192 = 32768 KB, about 32 MB of
         * bitmaps.
         */
        val bitmapCache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8192).toInt()) {

            override fun sizeOf(key: String, bitmap: Bitmap): Int {
                return bitmap.byteCount / 1024
            }
        }

        /**
         * Watchers are held weakly, so registering does not keep a screen alive; dispatch skips
         * references that have been cleared. Vector synchronizes each add.
         */
        val geozoneWatchers = Vector<WeakReference<GeozoneWatcher>>()
        val taskWatchers = Vector<WeakReference<FamilyWatcher>>()
        /**
         * Set in onCreate only after the process-name check.
         */
        var instanceRef: WeakReference<KGL>? = null
            private set
        var homeRef: WeakReference<*>? = null
        var secondaryRef: WeakReference<*>? = null
        var thirdRef: WeakReference<*>? = null
        var isActive = true
        var statusPrefix = "New photo in chat: "
        var notifTag = "notif"

        /**
         * Reads the location-sharing flag from UserData.
         */
        val isLoggedIn: Boolean
            get() = UserData.isLocationSharingOn2

        /**
         * Compares against server time, so an expiry in the past, or the default 0, means not
         * subscribed.
         */
        fun isSubscribed() = expireTime >= ServerClock.now()

        fun addGeozoneWatcher(watcher: GeozoneWatcher) {
            geozoneWatchers.add(WeakReference(watcher))
        }

        fun addZoneWatcher(watcher: FamilyWatcher) {
            taskWatchers.add(WeakReference(watcher))
        }

        // The names and call forms the app's files use for the members above.

        val familyWatchers: Vector<WeakReference<FamilyWatcher>>
            get() = taskWatchers

        fun addFamilyWatcher(watcher: FamilyWatcher) = addZoneWatcher(watcher)

        fun register(watcher: GeozoneWatcher) = addGeozoneWatcher(watcher)

        /** Registers the family watchers that follow members and zones. */
        object ZoneRemovalDispatcher {
            // Adds to the same list as addZoneWatcher and addFamilyWatcher.
            fun register(watcher: FamilyWatcher) = addZoneWatcher(watcher)
        }

        val instance: WeakReference<KGL>?
            get() = instanceRef
        val weakInstance: WeakReference<KGL>?
            get() = instanceRef

        fun appReference(): WeakReference<KGL>? = instanceRef

        /** The map screen while it exists. */
        var activityRef: WeakReference<MapActivity>? = null
        val activityReference: WeakReference<MapActivity>?
            get() = activityRef

        fun mapActivityReference(): WeakReference<MapActivity>? = activityRef

        /** Avatars by member id, as the map shows them. */
        val avatars = HashMap<String, Bitmap>()

        fun isPremium(): Boolean = isSubscribed()

        /** Whether the map screen's map has loaded. */
        var mapReady = false
            private set

        /**
         * The only way to change mapReady from outside, since its setter is private.
         */
        fun setMapLoaded(loaded: Boolean) {
            mapReady = loaded
        }

        fun hasFullAccess(): Boolean = isSubscribed()

        /** True while the app is in the background. */
        fun isIdle(): Boolean = instanceRef?.get()?.isInBackground ?: true

        /**
         * False when no application instance is referenced.
         */
        fun isConnected(): Boolean = instanceRef?.get()?.isNetworkConnected ?: false

        /** Pushes go out once a family is loaded. */
        fun canSendPush(): Boolean = (instanceRef?.get()?.refreshState ?: -1) >= 0

        /**
         * False when no instance is referenced; otherwise reports whether the external storage
         * write permission is granted.
         */
        val storageGranted: Boolean
            get() = instanceRef?.get()?.let {
                ContextCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            } ?: false
    }
}
