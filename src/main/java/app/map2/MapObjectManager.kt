/*
 * Keeps the map objects for geozones, members, member direction arrows, route markers and
 * polylines in step with app data, creating them through MapProvider and removing them again. It
 * registers as a geozone watcher when built, so zone add, change and remove events update
 * zoneObjects by zone key. A member's overlay is created on its first updateMember call and
 * updated on later calls, and each arrow is stored under its overlay's id. Accuracy circles pulse
 * between startPulse and stopPulse: with the Yandex camera a Timer toggles them once a second;
 * otherwise a ValueAnimator drives onAnimationUpdate.
 */
package app.map2

import android.animation.ValueAnimator
import android.util.Log
import android.view.animation.AccelerateDecelerateInterpolator
import app.core.GeozoneWatcher
import app.geoloc.ui.getKglFromActivity
import app.geoloc.ui.toLatLng
import com.google.android.gms.maps.model.LatLng
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.Containers.Member
import com.norleren.gl.KGL
import com.norleren.gl.maps.DashedSegment
import com.norleren.gl.maps.MapMarker
import com.norleren.gl.maps.MapTarget
import com.norleren.gl.view.activity.MapActivity
import java.util.Timer
import java.util.TimerTask
import koi.core.KoiExecutors
import koi.core.isMainThread

class MapObjectManager(val map: MapProvider): GeozoneWatcher, ValueAnimator.AnimatorUpdateListener {
	init {
		KGL.accessor.addGeozoneWatcher(this)
	}
	val zoneObjects = HashMap<String, MapMarker>()
	val memberObjects = HashMap<String, AnimatedOverlay>()
	/**
	 * Keyed by the member overlay's id, not by the member id.
	 */
	private val arrowObjects = HashMap<String, ArrowMarker>()
	var markers = listOf<MapTarget>()
	var polylines = listOf<DashedSegment>()
	/**
	 * Created at 0,0 on first access, which clearOverlays also triggers.
	 */
	val pointer by lazy { map.addPointer(LatLng(0.0, 0.0)) }
	/**
	 * Only animatedFraction is read; it eases from 0 to 1 every 2.5 s and restarts indefinitely.
	 */
	private val pulseAnimator by lazy {
		ValueAnimator().apply {
			repeatCount = ValueAnimator.INFINITE
			repeatMode = ValueAnimator.RESTART
			duration = 2500L
			setIntValues(0)
			interpolator = AccelerateDecelerateInterpolator()
			addUpdateListener(this@MapObjectManager)
		}
	}
	/**
	 * 0 means the timer pulse is stopped; otherwise it flips between -1 (radius 0) and 1 (full
	 * radius).
	 */
	private var pulseDirection = 0
	private var timer : Timer? = null
	var tag : String? = null

	/** The picked member's overlay, while it is one of this map's. */
	val selection: AnimatedOverlay? get() = AnimatedOverlay.selected?.takeIf { it in memberObjects.values }

	/** The members' accuracy circles pulse while the map is shown and the setting allows it. */
	fun showOverlays() = startPulse()

	fun hideOverlays() = stopPulse()


	// Пульсация по таймеру: раз в секунду переключает радиус между 0 и полным
	private fun pulse() {
		try {
			// Once stopPulse sets 0, a pending tick ends here and schedules nothing further.
			if(pulseDirection == 0) return
			// For example, startPulse sets -1, so the first tick flips it to 1 and draws full
			// radii; a second later it becomes -1 and the radii drop to 0.
			pulseDirection = -pulseDirection
			if (isMainThread()) {
				try {
					memberObjects.values.forEach {
						try {
							it.setPulseRadius(if(pulseDirection == -1) 0.0 else it.maxPulseRadius())
						} catch(e:Exception) {}
					}
				} catch(e:Exception){}
			}
			else KoiExecutors.mainHandler.post {
				try {
					memberObjects.values.forEach {
						try {
							it.setPulseRadius(if(pulseDirection == -1) 0.0 else it.maxPulseRadius())
						} catch (e: Exception) {}
					}
				} catch (e: Exception) {}
			}
			// Each tick cancels the old Timer and schedules a single tick 1000 ms later, so only
			// one chain stays alive.
			timer?.cancel()
			timer = Timer()
			timer!!.schedule(object : TimerTask() {
				override fun run() {
					pulse()
				}
			}, 1000)
		}
		catch(e:Exception) {}
	}
	override fun onGeozoneAdded(key: String, zone: Geozone, hasActiveTasks: Boolean) {
		addZoneMarker(key, zone, hasActiveTasks)
	}

	override fun onGeozoneChanged(key: String, zone: Geozone) {
		Log.w ("UpdateFlag", "MapObjectsZoneUpdated")
		applyZoneFlag(key, zone)
	}

	override fun onGeozoneRemoved(key: String) {
		removeZoneObject(key)
	}

	fun addZoneMarker(key: String, circle: Geozone, hasActiveTasks: Boolean) {
		// An existing key is never replaced. Changes to a zone go through onGeozoneChanged.
		if (!zoneObjects.containsKey(key)) {
			try {
				// If addLayer throws, the key stays absent and a later call tries again.
				zoneObjects[key] = map.addLayer(key, circle, hasActiveTasks)
			}
			catch(e:Exception) {}
		}
	}

	fun clearOverlays() {
		// Only route markers and polylines are removed and the pointer hidden; zone and member
		// objects stay.
		for (o in markers) o.remove()
		for (o in polylines) o.remove()
		polylines = listOf()
		markers = listOf()
		pointer.setVisible(false)
	}

	fun syncWithActivity(ma: MapActivity) {
		val kgl = ma.getKglFromActivity()
		kgl.zones.forEach { (key, value) ->
			val taskGroup = kgl.tasksByKey[key]
			// A zone counts as active when its task group has any unfinished task; a zone without
			// a group does not.
			val hasActiveTasks = taskGroup != null && taskGroup.tasks.any { !it.done }
			addZoneMarker(key, value, hasActiveTasks)
		}
		updateMember(kgl.self)
		for (value in kgl.family.members.values)
			// A null member entry throws here.
			updateMember(value!!)
	}

	override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
		// For example, a fraction of 0.5 with a maximum radius of 40 gives 20; hidden overlays are
		// skipped.
		memberObjects.values.forEach { if (it.isVisible) it.setPulseRadius(it.maxPulseRadius()*valueAnimator.animatedFraction) }
	}

	fun removeMember(id: String) {
		// The member's arrow is keyed by its overlay's id and goes with it.
		memberObjects[id]?.let { arrowObjects.remove(it.id)?.remove() }
		memberObjects[id]?.remove()
		memberObjects.remove(id)
	}

	fun startPulse() {
		if (map.getCamera() == MapProvider2.YANDEX) {
			pulseDirection = -1
			// Cancels any running chain, so pulse starts the only one.
			timer?.cancel()
			pulse()
		} 
		else pulseAnimator.start()
	}

	fun stopPulse() {
		pulseAnimator.cancel()
		pulseDirection = 0
		timer?.cancel()
	}

	fun updateMember(member: Member) {
		// Negative accuracy is clamped to 0.1.
		if(member.acc < 0f) member.acc = 0.1f
		// The first call only creates the overlay and returns, so accuracy, opacity, position and
		// arrow are applied from the second call on; a failed creation stores nothing and is
		// retried next time.
		if (!memberObjects.containsKey(member.id)) {
			try {
				memberObjects[member.id!!] = map.addMarkerOverlay(member)
			} catch (e: Exception) {}
			return
		}
		val layer = memberObjects[member.id]!!
		layer.setAccuracy(member.acc)
		// Full opacity when member.i is positive or full access is granted; otherwise 0.5.
		val alpha = if(member.i > 0 || KGL.accessor.hasFullAccess()) 1f else 0.5f
		layer.setOpacity(alpha)
		val pos = member.location?.toLatLng()
		val wrongLoc: Boolean

		if (pos != null) {
			layer.setPosition(pos)
			layer.setVisible(true)
			// Стрелка направления только при известных азимуте и gpsCount
			val bearing = member.location?.takeIf { it.hasBearing() }?.bearing
			// An arrow needs both a bearing and a non-null gpsCount; otherwise any existing one is
			// removed.
			if(bearing != null && member.gpsCount != null) {
				var arr = arrowObjects[layer.id]
				if(arr == null) {
					try {
						arrowObjects[layer.id] = map.addArrowMarker(pos, bearing)
					} catch(e:Exception) {}
				}
				else {
					// Shown again explicitly, since an arrow may have been hidden through
					// setVisible.
					arr.setVisible(true)
					arr.setPosition(pos)
					arr.setRotation(bearing)
				}
			}
			else {
				arrowObjects[layer.id]?.remove()
				arrowObjects.remove(layer.id)
			}

			// A warning is only possible when a position is known.
			wrongLoc = member.hasSignificatiIssue
		} else{
			// Without a location the overlay is hidden, its arrow dropped and the warning cleared.
			arrowObjects[layer.id]?.remove()
			arrowObjects.remove(layer.id)
			layer.setVisible(false)
			wrongLoc = false
		}
		layer.setWarning(wrongLoc)
		Log.d("Updating member", member.problems.toString() + " " + member)
	}

	private fun applyZoneFlag(key: String, zone: Geozone) {
		Log.w("UpdateFlag", "MapObjectManagerStart")
		// Nothing is done if the zone was never added.
		val zoneObject = zoneObjects[key] ?: return
		zoneObject.refreshIcon(zone.hasActiveRemind)
		Log.w("UpdateFlag", "MapObjectManager")
	}

	private fun removeZoneObject(key: String) {
		zoneObjects[key]?.remove()
		zoneObjects.remove(key)
	}


}
