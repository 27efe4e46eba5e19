package app.geoloc.widget

import android.content.Context
import android.content.SharedPreferences
import app.geoloc.ui.getAppInstance

/**
 * A home-screen widget's settings: the member it shows (id), the map's width in metres
 * (distance) and the widget's size in dp. Stored per widget id in the "widgets" preferences.
 */
data class WidgetConfig(
    val id: String,
    val distance: Float,
    val minWidth: Int,
    val maxHeight: Int
) {
    val hasMember: Boolean
        get() = id.isNotEmpty()

    fun save(widgetId: Int) {
        prefs()?.edit()
            ?.putString("$widgetId.id", id)
            ?.putFloat("$widgetId.distance", distance)
            ?.putInt("$widgetId.minWidth", minWidth)
            ?.putInt("$widgetId.maxHeight", maxHeight)
            ?.putStringSet(IDS, savedIds + widgetId.toString())
            ?.apply()
    }

    companion object {
        private const val IDS = "ids"

        private fun prefs(): SharedPreferences? =
            getAppInstance?.getSharedPreferences("widgets", Context.MODE_PRIVATE)

        /** The ids of the widgets that have a saved config. */
        private val savedIds: Set<String>
            get() = prefs()?.getStringSet(IDS, null)?.toSet() ?: emptySet()

        /** The ids of the members the configured widgets show. */
        val widgetIds: Set<String>
            get() = allWidgetIds().mapNotNull { get(it)?.id }.toSet()

        fun allWidgetIds(): List<Int> = savedIds.mapNotNull { it.toIntOrNull() }

        fun get(widgetId: Int): WidgetConfig? {
            val prefs = prefs() ?: return null
            if (widgetId.toString() !in savedIds) return null
            return WidgetConfig(
                id = prefs.getString("$widgetId.id", "") ?: "",
                distance = prefs.getFloat("$widgetId.distance", 300f),
                minWidth = prefs.getInt("$widgetId.minWidth", 100),
                maxHeight = prefs.getInt("$widgetId.maxHeight", 100)
            )
        }

        fun remove(widgetId: Int) {
            prefs()?.edit()
                ?.remove("$widgetId.id")?.remove("$widgetId.distance")
                ?.remove("$widgetId.minWidth")?.remove("$widgetId.maxHeight")
                ?.putStringSet(IDS, savedIds - widgetId.toString())
                ?.apply()
        }
    }
}
