/*
 * Implements the map screen's zone editor as extension functions on the main and map activities.
 * Calling setZoneEditMode(true) opens the panel and wires its buttons to createZone and
 * showDeleteConfirm. It also hooks measureMapDistance into map loads, so the chosen radius is
 * shown while the user pans and zooms. Saving writes a Geozone under
 * families/<familyKey>/geofences in Firebase, updates the local model and markers, and sends a
 * push message. Every path shares the activity's selectedEntry/selectedId, and a non-null
 * selection means an existing zone is being edited.
 */
package app.dorvofen

import android.graphics.Color
import android.graphics.Point
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.norleren.gl.Containers.Geozone
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.backend.notifications.send
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.view.activity.MainActivity
import com.norleren.gl.view.activity.MapActivity
import android.ext.hideKeyboard
import app.core.FirebaseEnvironment
import app.core.PushMessage
import app.geoloc.ui.getKglFromActivity
import app.geoloc.ui.maxDisplaySize
import app.geoloc.ui.minDisplaySize
import app.geoloc.ui.formatDistance
import app.geoloc.ui.putPair
import ui.requestReview
import app.geoloc.ui.showSnackbar
import app.geoloc.ui.toLocation
import app.map2.MapProvider2
import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.core.models.Shape
import nl.dionsegijn.konfetti.core.models.Size
import nl.dionsegijn.konfetti.xml.KonfettiView
import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import java.util.concurrent.TimeUnit
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

// Screen points used to measure the zone radius on the map
private var centerPoint: Point = Point()
private var edgePoint: Point = Point()

/**
 * Builds a zone from the current map center and measured radius, then saves it as new or as an
 * edit. The function does nothing without a map. It also stops, with a snackbar, when the name
 * field is empty.
 */
fun MainActivity.createZone() {
    uniMap ?: return
    (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.hideKeyboard()

    // Free users with more than one zone get the premium dialog instead. Example: with 2 saved
    // zones, a non-premium user adding a zone is stopped, but editing an existing one (selection
    // set) passes.
    if (getKglFromActivity().zones.values.size > 1 && !KGL.accessor.isPremium() && this.selectedEntry == null) {
        PremiumDialog(R.string.task_extended)
            .show(this.fragmentManager, "")
        return
    }

    val nameField = this.findViewById<EditText>(R.id.name_field)
    val name = nameField.text.toString()
    if (name.isEmpty()) {
        this.showSnackbar(R.string.enter_zone_name)
        return
    }

    // The radius is clamped to at least 75 m: a measured 40 m gives 75, while 120 m stays 120. It
    // is measured before the zoom is capped below, so it reflects what the user saw.
    val circle = Geozone(
        name,
        this.uniMap!!.getCenter(),
        max(this.measureMapDistance().toDouble(), 75.0)
    )
    if (this.uniMap!!.getZoom() > 16.5f) {
        this.uniMap!!.setZoom(16.5f)
    }
    if (circle.radius == 0.0) return

    // With a selection, updateZone overwrites the node under selectedId. Otherwise a new child is
    // pushed.
    if (this.selectedEntry != null) {
        updateZone(circle)
        this.setZoneEditMode(false)
    } else {
        // Новая зона
        val databaseReference = FirebaseEnvironment.instance.getDatabaseReference().child("families").child(
            getKglFromActivity().familyKey
        ).child("geofences").push()

        // push() yields the key before any write, so the id is set on the zone and used locally at
        // once. The marker appears only after the write succeeds.
        val key = databaseReference.key!!
        circle.id = key

        databaseReference.setValue(circle).addOnSuccessListener {
            this.markerManager?.addZoneMarker(key, circle, false)
        }
        this.setZoneEditMode(false)
        this.listView.collapseGroup(2) // сворачиваем список зон
        send(PushMessage(201, circle.toString()))
        // The local model gets the zone immediately, without waiting for the database write.
        this.getKglFromActivity().addGeozone(key, circle)
    }
    nameField.setOnFocusChangeListener(null)

    // Plays a confetti burst from the top center after either save path.
    findViewById<KonfettiView>(R.id.viewKonfetti).apply {
        start(
            Party(
                angle = 270,
                size = listOf(Size.MEDIUM),
                colors = listOf(Color.YELLOW, Color.GREEN, Color.MAGENTA),
                shapes = listOf(Shape.Square, Shape.Circle),
                timeToLive = 2000L,
                fadeOutEnabled = true,
                position = Position.Relative(0.5, 0.0),
                emitter = Emitter(300L, TimeUnit.MILLISECONDS).max(100)
            )
        )
    }

    requestReview(this)
}

/**
 * Returns the distance in meters between the cached center and edge screen points once projected
 * onto the map. Returns 0 when there is no map.
 */
fun MainActivity.measureMapDistance(): Float {
    uniMap ?: return 0f

    // The measuring points are cached at file level and built only once, while y is still 0. Both
    // share one y, so the radius is a horizontal span: with minDisplaySize 1080 and
    // offsetWidth 300, the edge x is 390 and the center x is 540, 150 px apart.
    if (centerPoint.y == 0) {
        // что-то пошло не так и точка не проинициалилась, или на случай, если размеры не поменялись
        // размер шторки
        val offsetWidth = dip(150)

        val mapViewRect = when (uniMap!!.getCamera()) {
            MapProvider2.OSM -> findViewById<View>(R.id.osm)
            MapProvider2.GOOGLE -> mapFragment!!.view!!
            MapProvider2.MAPLIBRE -> findViewById<View>(R.id.maplibre)
            MapProvider2.YANDEX -> findViewById<View>(R.id.map)
            MapProvider2.HUAWEI -> TODO()
        }!!
        // Example: a map view at y 100 with height 1600 gives (100 + 1600) / 2 = 850.
        val offsetHeight = (mapViewRect.y + mapViewRect.height) / 2

        edgePoint = Point(
            (minDisplaySize - offsetWidth) / 2,
            offsetHeight.toInt()
        )
        centerPoint = Point(minDisplaySize / 2, edgePoint.y)
    }
    // Projection runs on every call, so a zoom change alters the result even though the screen
    // points stay cached.
    val p1 = uniMap!!.fromScreen(centerPoint)
    val p2 = uniMap!!.fromScreen(edgePoint)
    return p1.toLocation().distanceTo(p2.toLocation())
}

/**
 * Deletes the selected zone from the database, its marker and the local model, then sends a push
 * message and clears the selection. The function returns without acting when nothing is selected,
 * and it does not wait for the removal to finish.
 */
fun MainActivity.deleteZone() {
    val id = selectedId ?: return
    FirebaseEnvironment.instance.getDatabaseReference().child("families").child(
        getKglFromActivity().familyKey
    ).child("geofences").child(id).removeValue()

    markerManager?.zoneObjects?.get(id)?.remove()
    getKglFromActivity().removeGeozone(id)
    send(PushMessage(202, id))
    selectedEntry = null
    selectedId = null
}

/**
 * Reuses selectedId as the zone id, so setValue replaces the stored zone in place. It then removes
 * the old marker and the local entry through deleteGeozone, without adding the new ones here.
 */
fun MainActivity.updateZone(
    circle: Geozone
) {
    val id = selectedId ?: return
    circle.id = id
    val databaseReference = FirebaseEnvironment.instance.getDatabaseReference().child("families").child(
        getKglFromActivity().familyKey
    ).child("geofences").child(id)

    databaseReference.setValue(circle) // update

    //  надо еще переместить маркер
    markerManager?.zoneObjects?.get(id)?.remove()
    getKglFromActivity().deleteGeozone(id)
    send(PushMessage(203, id))
    selectedEntry = null
    selectedId = null
}

/**
 * Initializes Places once per process and attaches the autocomplete fragment. Only LAT_LNG is
 * requested, because a selection just recenters the map. If the fragment is missing, the function
 * logs and leaves search unwired.
 */
fun MapActivity.setupPlaceSearch() {
    if (!Places.isInitialized()) {
        // Initialize Places.
        Places.initialize(this, "YOUR_PLACES_API_KEY")
    }

    val fragment =
        supportFragmentManager.findFragmentById(R.id.autocomplete_fragment) as? AutocompleteSupportFragment
    if (fragment == null) {
        // sometimes Fragment is null
        Log.wtf(")=", "Fragment is null")
        return
    }
    fragment.setPlaceFields(listOf(Place.Field.LAT_LNG))
    fragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
        override fun onPlaceSelected(place: Place) {
            // A place without coordinates only hides the keyboard.
            place.latLng?.let { point ->
                uniMap?.setCenter(point)
            }
            (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.hideKeyboard()
        }

        override fun onError(status: Status) {
            Log.wtf("Some error", status.statusMessage)
        }
    })
}


/**
 * Asks before deleting, with the selected zone's name in the message. Yes runs deleteZone, then
 * closes edit mode. Because deleteZone has already cleared the selection, the exit branch skips
 * its marker-restore step.
 */
fun MainActivity.showDeleteConfirm() {
    alert {
        titleResource = R.string.delete_zone
        message = resources.getString(R.string.sure_delete_zone, this@showDeleteConfirm.selectedEntry?.name)
        positiveButton(android.R.string.yes) {
            deleteZone()
            setZoneEditMode(false)
        }
        negativeButton(android.R.string.no) {}
    }.show()
}

fun MainActivity.setZoneEditMode(active: Boolean) {
    // zonePanelShown is true exactly while edit mode is active.
    zonePanelShown = active
    if (active) {
        // The first entry shows an info dialog once. The flag is stored before showing, and a
        // Timer dismisses the dialog after 4000 ms.
        val isFirstRequest =
            PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("firstZoneAdding", true)
        if (isFirstRequest) {
            PreferenceManager.getDefaultSharedPreferences(this).putPair("firstZoneAdding" to false)
            val dialog = InfoDialog()
            dialog.show(this.fragmentManager, "")
            Timer().schedule(
                object : TimerTask() {
                    override fun run() {
                        dialog.dismiss()
                    }
                },
                4000
            )

        }

        val zoneAddingView = this.findViewById<View>(R.id.zones_view)
        // Search is set up again on each entry, so the listener is rebound every time.
        this.setupPlaceSearch()
        zoneAddingView.findViewById<FloatingActionButton>(R.id.create)
            .setOnClickListener { createZone() }
        zoneAddingView.findViewById<FloatingActionButton>(R.id.delete)
            .setOnClickListener { showDeleteConfirm() }

        zoneAddingView.setVisibility(View.VISIBLE)
        zoneAddingView.setMinimumHeight(this.maxDisplaySize)
        zoneAddingView.setMinimumWidth(this.minDisplaySize)
        this.findViewById<TextView>(R.id.name_field).setText(selectedEntry?.name ?: "")
        this.slidingPanel.close()

        MapActivity.fullscreenMode = true
        this.setInteractionEnabled(true)

        val meterText = this.findViewById<TextView>(R.id.meter_text)
        meterText.setVisibility(View.VISIBLE)
        // Each map load refreshes the meter text. Values under 75 turn red because createZone
        // raises them to 75: a 60 m reading shows red and saves as 75.
        this.uniMap?.onMapLoaded = {
            val value = this.measureMapDistance()
            meterText.text = formatDistance(value)
            meterText.textColor = if (value < 75f) Color.RED else Color.WHITE
        }

        this.uniMap?.setZoom(16.5f)  // уменьшаем зум для видимости границ; 0 = уменьшен
        this.setBottomBarVisible(true)
        this.mainMenuItem.isVisible = false
        this.searchBtn.isVisible = true
        zoneAddingView.findViewById<FloatingActionButton>(R.id.delete).visibility =
            if (this.selectedEntry != null) View.VISIBLE else View.GONE

        // A delayed first reading after 400 ms fills the meter before any map-load callback
        // arrives.
        zoneAddingView.postDelayed(
            { meterText.text = formatDistance(this.measureMapDistance()) }, 400
        )
    } else {
        val zoneAddingView = this.findViewById<ViewGroup>(R.id.zones_view)
        zoneAddingView.visibility = View.GONE
        this.searchBtn.isVisible = false
        this.mainMenuItem.isVisible = true

        (this.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.hideKeyboard()
        // Leaving edit mode restores the normal map-load handler and zoom.
        this.uniMap?.onMapLoaded = refreshAction
        this.uniMap?.setZoom(20f)

        this.setBottomBarVisible(UserData.instance.shouldShowBottomBar())
        MapActivity.fullscreenMode = false
        this.setInteractionEnabled(false)
        // Canceling while a zone is selected shows its marker again and clears the selection.
        if (this.selectedEntry != null) {
            this.markerManager?.zoneObjects?.get(this.selectedId)?.setVisible(true)
            this.selectedEntry = null
            this.selectedId = null
        }
    }
}

/**
 * The zone editor for callers outside a MainActivity extension.
 */
object ZoneEditor {
    /**
     * Both methods forward to the same extension, so open(activity, false) also closes the editor.
     */
    fun open(activity: MainActivity, active: Boolean) = activity.setZoneEditMode(active)

    fun setZoneEditMode(activity: MainActivity, active: Boolean) = activity.setZoneEditMode(active)
}
