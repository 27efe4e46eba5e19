package app.geo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import app.geoloc.ui.getAppInstance
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.delay
import kotlin.math.max

class MapTileRenderer(
    private val latLng: LatLng,
    private val resolution: Float,
    private val targetSize: TargetSize,
    private val ctx: Context
) {

    companion object {

        /**
         * Built on first use and then reused by every renderer, so sizes passed on later calls are
         * ignored.
         */
        private var tileCache: vd.e_2? = null

        private fun buildTileCache(tileSize: Int, width:Int, height: Int): vd.e_2 {
            return tileCache ?: rd.b_2.c(
                getAppInstance()!!,"maps_cache",tileSize,width, height, 5.0 ,true
            ).also { tileCache = it  }!!
        }

    }

    fun createMapView(): sd.a_2 {
        od.e_2.b = false
        val mapView = sd.a_2(ctx).apply {
            this.setBackgroundColor(Color.BLUE)
            this.model.a(rd.a_2(this@MapTileRenderer.ctx.getSharedPreferences("map", 0)))
            xd.b_2.l.apply {
                m("mapsforge-sample")
            }
            this.setBuiltInZoomControls(false)
            this.mapScaleBar.k(false)
            // The center is set 0.001 degrees north of the given point.
            this.setCenter(nd.c_2(latLng.latitude + 0.001, latLng.longitude))
            // Resolution is divided by the longer side in pixels, e.g. 1000 over an 800x600 target
            // gives 1.25.
            this.setZoomLevel(zoomFor(latLng.latitude,resolution / max(targetSize.width(), targetSize.height()).toFloat()).also { checkZoom(it) })
            // Exact measure and layout give the view its target size without a window, so draw can
            // fill the bitmap.
            this.measure(
                View.MeasureSpec.makeMeasureSpec(targetSize.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(targetSize.height(), View.MeasureSpec.EXACTLY)
            )
            this.layout(0, 0, targetSize.width(), targetSize.height())
            val layer = wd.b_2(
                buildTileCache(this.model.a.A(), targetSize.width() , targetSize.height()),
                this.model.d,
                xd.b_2.l,
                pd.c_2.b
            )
            this.c(layer)
            layer.s()
        }
        return mapView
    }

    suspend fun captureBitmap(): Bitmap {
        var mapView = createMapView()
        // Wait before the first draw so the tiles can load
        delay(5000L)
        val bitmap = Bitmap.createBitmap(targetSize.width(), targetSize.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        mapView.draw(canvas)
        // Keep redrawing until the bitmap has content
        while (bitmap.isBlank()) {
            delay(300L)
            mapView.invalidate()
            mapView.draw(canvas)
        }
        return bitmap
    }

}
