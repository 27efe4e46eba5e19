/*
 * Watches family members' locations and flags when one comes within a per-member distance of the
 * user. Enabling loads the family ids, and each id is subscribed through LiveData. A member's
 * location update refreshes the locations map and calls checkAndNotify, which compares every
 * stored member location with the newest user location. Per-member thresholds and the
 * already-notified flag persist in Kotpref preferences, so only a change between inside and
 * outside a threshold sends or resets. Disabling detaches the observers and clears all in-memory
 * state.
 */
package com.norleren.gl.nerbyUser

import android.content.Context
import android.location.Location
import android.util.Log
import androidx.annotation.Keep
import androidx.core.content.edit
import androidx.lifecycle.Observer
import com.chibatching.kotpref.KotprefModel
import com.norleren.gl.Containers.FamilyGroup
import com.norleren.gl.KGL
import com.norleren.gl.db.FirebaseDb

@Keep
object NearbyNotifier : KotprefModel(), Observer<List<String>> {
    /**
     * Ids already handled; a false result from add makes listenMember skip a second subscription.
     */
    private val usersIds = mutableSetOf<String>()
    private val observers = mutableMapOf<String, FunctionObserver>()
    private val locations: MutableMap<String, Location> = mutableMapOf()
    /**
     * Cached thresholds in metres keyed by member id, loaded from preferences when the member is
     * first subscribed.
     */
    private var distSettings: MutableMap<String, Float> = mutableMapOf()
    private var isEnabled = false
    private var lastKnownLocation: Location? = null

    override val kotprefName = "nearby_notifier_settings"

    /**
     * Persists the threshold under dist_<id> and updates the cache so the next check uses it at
     * once.
     */
    fun setNewDistance(id: String, newDist: Float) {
        preferences.edit {
            putFloat("dist_${id}", newDist)
        }
        distSettings[id] = newDist
    }

    private fun isNotified(id: String): Boolean {
        return preferences.getBoolean("is_notified_${id}", false)
    }

    private fun setIsNotified(id: String, isNotified: Boolean) {
        preferences.edit {
            putBoolean("is_notified_${id}", isNotified)
        }
    }

    override fun onChanged(ids: List<String>) {
        ids.forEach {
            listenMember(it)
        }
    }

    private fun listenMember(id: String) {
        // The current user's own id is recorded but never subscribed, so the user is never
        // compared with themselves.
        if (usersIds.add(id) && id != FirebaseDb().user()) {
            // With nothing stored the threshold is 350 m; the 250 m fallback in checkAndNotify
            // applies only to ids with no cache entry.
            distSettings[id] = preferences.getFloat("dist_${id}", 350f)
            val memberData = FirebaseDb().subscribeOnMember(id)
            memberData.observeForever(FunctionObserver {
                if (it == null) return@FunctionObserver
                val newLocation = Location("app/geoloc").apply {
                    latitude = it.lat
                    longitude = it.lng
                }
                if (locations[it.id!!] != newLocation) {
                    locations[it.id!!] = newLocation
                    Log.d("test_n", "$id need check $newLocation")
                    checkAndNotify()
                }
            }.also { observers[id] = it })
            memberData.value?.let {
                locations[id] = it.location!!
            }
        }
    }

    fun checkAndNotify(newLocationArg: Location? = null) {
        var userLat: Double? = null
        var userLng: Double? = null
        var userLoc: Location? = null
        try {
            userLat = ((context.applicationContext as KGL).family.user.lat)
            userLng = (context.applicationContext as KGL).family.user.lng
        } catch (ex: Exception) {
            Log.e("user_nearby", ex.message.toString())
        }
        if (userLat != null && userLng != null)
            userLoc = Location("app/geoloc").apply {
                latitude = userLat
                longitude = userLng
            }
        // Precedence is the argument, then the last stored location, then the user's family
        // record; with none of these the check returns early.
        val newLocation = newLocationArg ?: lastKnownLocation ?: (userLoc ?: return)
        lastKnownLocation = newLocation

        locations.forEach {
            val id = it.key
            val location = it.value

            val dist = distSettings[id] ?: 250f
            // A distance of -1 turns notifications off for this member
            if (dist == -1f) return@forEach
            // distanceTo works in metres, e.g. members 300 m apart with a 350 m threshold count as
            // nearby.
            val shouldNotify = location.distanceTo(newLocation) < dist
            // Only a flip acts: entering sends once and sets the flag, leaving clears it so the
            // next entry notifies again.
            if (shouldNotify == isNotified(id)) {
                return@forEach
            } else if (shouldNotify) {
                Log.wtf("NN", "Sending notification")
                FirebaseDb().sendNearbyNofity(id, context)
                setIsNotified(id, true)
            } else {
                Log.wtf("NN", "setting not notified")
                setIsNotified(id, false)
            }
        }
    }

    fun disable() {
        Log.d("debug motion tracker", "disable")
        // A second disable is a no-op; the notified flags stay in preferences after disabling.
        if (!isEnabled) return
        isEnabled = false
        usersIds.forEach {
            val member = FirebaseDb().subscribeOnMember(it)
            observers.remove(it)?.let { observer -> member.removeObserver(observer) }
        }
        usersIds.clear()
        locations.clear()
        distSettings.clear()
        lastKnownLocation = null
    }

    fun enable(ctx: Context) {
        Log.d("debug motion tracker", "enable")
        // Repeated enable calls do nothing until disable resets the flag.
        if (isEnabled)
            return
        isEnabled = true
        val family = FamilyGroup.getFamily(ctx)
        family?.ids?.forEach {
            listenMember(it!!)
        }
    }
}
