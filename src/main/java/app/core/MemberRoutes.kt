package app.core

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.ext.dpToPx
import app.geoloc.ui.formatDistance
import app.geoloc.ui.getKglFromActivity
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.view.activity.MapActivity
import java.util.Calendar

/**
 * Draws a member's recorded route from history/<family key>/<member id> (children with lat, lng
 * and time in ms): a numbered point for each record, joined by lines, with the camera fitted to
 * them. With [day] (any time in that day) only that day's records are drawn.
 */
fun MapActivity.showRoute(id: String, day: Long? = null) {
    val range = day?.let { dayStart(it) until dayStart(it) + 86400000L }
    FirebaseEnvironment.instance.databaseReference.child("history/${getKglFromActivity().familyKey}/$id")
        .addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val records = snapshot.children.mapNotNull { point ->
                    val lat = point.child("lat").getValue(Double::class.java) ?: return@mapNotNull null
                    val lng = point.child("lng").getValue(Double::class.java) ?: return@mapNotNull null
                    val time = point.child("time").getValue(Long::class.java) ?: 0L
                    if (range != null && time !in range) null else LatLng(lat, lng) to time
                }.sortedBy { it.second }
                val map = uniMap ?: return
                val manager = markerManager ?: return
                manager.clearOverlays()
                // The export reads whose route is drawn from the tag.
                manager.tag = id
                if (records.isEmpty()) return
                // The third argument is the dot's size in pixels in every back end.
                manager.markers = records.map { (position, time) -> map.addPointMarker(position, time, 12.dpToPx()) }
                manager.polylines = manager.markers.zipWithNext { start, end -> map.addLine(start, end) }
                map.setRoutePoints(records.map { it.first })
            }

            override fun onCancelled(error: DatabaseError) {}
        })
}

private fun dayStart(time: Long): Long = Calendar.getInstance().apply {
    timeInMillis = time
    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
}.timeInMillis

/** The straight distance from this phone's user to the member, formatted; nothing while either location is unknown. */
fun MapActivity.loadDistance(id: String, callback: (String) -> Unit) {
    val own = getKglFromActivity().self.location ?: return
    val other = getKglFromActivity().family.get(id)?.location ?: return
    callback(formatDistance(own.distanceTo(other)))
}

/** Picks a day, then draws the route of the followed member (else the user's own) for it. */
@Suppress("DEPRECATION")
class RouteDayDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = Calendar.getInstance()
        return DatePickerDialog(activity, { _, year, month, dayOfMonth ->
            val map = activity as? MapActivity ?: return@DatePickerDialog
            val day = Calendar.getInstance().apply { set(year, month, dayOfMonth) }.timeInMillis
            map.showRoute(map.targetId ?: map.getKglFromActivity().selfId, day)
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
    }
}
