/*
 * Lists the map backends, each able to attach itself to a MapActivity by inflating its own
 * ViewStub, setting ma.uniMap to an adapter for its engine and then calling setupMap. GOOGLE and
 * MAPLIBRE do this asynchronously once the map, and for MAPLIBRE its style, is ready, and only
 * when the activity is a MainActivity. YANDEX, OSM and HUAWEI set up synchronously, and HUAWEI
 * uses the same stub and adapter as OSM.
 */
package app.map2

import android.view.ViewStub
import com.google.android.gms.maps.GoogleMap
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.maps.GoogleMapAdapter
import com.norleren.gl.maps.MapController
import com.norleren.gl.maps.UnifiedOSMap
import com.norleren.gl.maps.UnifiedYandex
import com.norleren.gl.view.activity.MainActivity
import com.norleren.gl.view.activity.MapActivity
import org.maplibre.android.plugins.annotation.SymbolManager
import org.maplibre.android.MapLibre
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style

enum class MapProvider2(val provider: String) {
	GOOGLE("google.com") {
		private fun attachGoogleMap(ma: MapActivity, map: GoogleMap) {
			ma.uniMap = GoogleMapAdapter(map)
			ma.setupMap()
		}
		override fun attach(ma: MapActivity){
			ma.findViewById<ViewStub>(R.id.vstub_google).inflate()
			(ma as? MainActivity)?.mapFragment?.getMapAsync { attachGoogleMap(ma, it) }
		}
	},
	YANDEX("yandex.ru") {
		override fun attach(ma: MapActivity){
			ma.findViewById<ViewStub>(R.id.vstub_yandex).inflate()
			ma.uniMap = UnifiedYandex(ma)
			ma.setupMap()
			// The theme is applied only after setupMap, and only for this backend.
			ma.applyMapTheme(UserData.getTheme2())
		}
	},
	OSM("openstreetmap.org"){
		override fun attach(ma: MapActivity){
			ma.findViewById<ViewStub>(R.id.vstub_ugomaps).inflate()
			ma.uniMap = UnifiedOSMap(ma)
			ma.setupMap()
		}
	},
	MAPLIBRE("maplibre.org") {
		private fun onStyleLoaded(vectorMap: MapView, map: MapLibreMap, ma: MapActivity, style: Style){
			val sym = SymbolManager(vectorMap, map, style)
			// Icons are drawn even when they collide with other symbols or labels.
			sym.iconAllowOverlap = true
			sym.iconIgnorePlacement = true
			ma.uniMap = MapController(map, sym, ma)
			ma.setupMap()
		}
		private fun onMapReady(style: String, vectorMap: MapView, ma: MapActivity, map: MapLibreMap) {
			map.setStyle(style) { onStyleLoaded(vectorMap, map, ma, it) }
		}
		override fun attach(ma: MapActivity){
			// MapLibre has to be initialised before its MapView is inflated from the stub.
			MapLibre.getInstance(ma)
			ma.findViewById<ViewStub>(R.id.vstub_maplibre).inflate()
			val vectorMap = (ma as? MainActivity)?.mapView
			// Theme value 1 selects one remote style; any other value selects the other.
			val style: String = if(UserData.getTheme2() == 1) "https://tiles.versatiles.org/assets/styles/eclipse/style.json"
							else "https://tiles.versatiles.org/assets/styles/colorful/style.json"
			vectorMap?.getMapAsync { onMapReady(style, vectorMap, ma, it) }
		}
	},
	HUAWEI("huawei.com") {
		override fun attach(ma: MapActivity){
			ma.findViewById<ViewStub>(R.id.vstub_ugomaps).inflate()
			ma.uniMap = UnifiedOSMap(ma)
			ma.setupMap()
		}
	};

	/**
	 * Each backend must set ma.uniMap before calling ma.setupMap.
	 */
	abstract fun attach(ma: MapActivity)
}
