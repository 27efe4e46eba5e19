/*
 * Describes a named circular zone by its center coordinates and radius, with a JSON text form that
 * serves as both its identity and its stored form. equals and hashCode compare that text, so name,
 * coordinates and radius count, while id and hasActiveRemind do not. fromString reads the same
 * form back.
 */
package com.norleren.gl.Containers

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.Exclude
import org.json.JSONObject
import app.geoloc.ui.ErrorLogger
import utils.escapeJson

class Geozone() {

    /**
     * center and loc are built from lat and lng on first access and do not change if those fields
     * change later.
     */
    @get:Exclude
    val center by lazy { LatLng(lat, lng) }

    @get:Exclude
    val loc by lazy { Location("app.geoloc").also {
        it.latitude = lat
        it.longitude = lng
    } }
    var hasActiveRemind = false

    var id = ""
    var name = ""
    var lat: Double = 0.0
    var lng: Double = 0.0
    var radius: Double = 0.0

    constructor(n: String, c: LatLng, radius: Double) : this() {
        this.name = n
        this.lat = c.latitude
        this.lng = c.longitude
        this.radius = radius
    }

    override fun equals(other: Any?): Boolean {
        return other is Geozone && other.toString() == this.toString()
    }

    override fun hashCode(): Int {
        return this.toString().hashCode()
    }

    /**
     * For example, lat 1.5, lng 2.0 and radius 100.0 give "1.5_2.0_100.0"; the name is not part of
     * the key.
     */
    fun toKey() = "${lat}_${lng}_$radius"
    override fun toString(): String {
        return "{\"n\":\"${name.escapeJson()}\",\"lat\":$lat,\"lng\":${lng},\"rad\":$radius}"
    }

    companion object {

        /**
         * Returns null and logs when the text is not valid JSON or lacks a key; id is not
         * restored.
         */
        fun fromString(s: String): Geozone? {
            try {
                val obj = JSONObject(s)
                return Geozone(
                    obj.getString("n"), LatLng(
                        obj.getDouble("lat"),
                        obj.getDouble("lng")
                    ),
                    obj.getDouble("rad")
                )
            } catch (e: Exception) { ErrorLogger.log(e, "Geozone") }
            return null
        }
    }
}
