/*
 * Renders a map snapshot around a point into a Bitmap using a mapsforge MapView that is never
 * attached to a window and is sized and laid out by hand. createMapView configures the view, its
 * zoom and an OpenStreetMap tile download layer backed by a tile cache shared by all renderers.
 * captureBitmap builds that view, waits for tiles, redraws until the bitmap has content or time
 * runs out, and then destroys the layers and the view.
 */
package app.geo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import app.geoloc.ui.getAppInstance
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.delay
import org.mapsforge.core.model.LatLong
import org.mapsforge.core.util.Parameters
import org.mapsforge.map.android.graphics.AndroidGraphicFactory
import org.mapsforge.map.android.util.AndroidPreferences
import org.mapsforge.map.android.util.AndroidUtil
import org.mapsforge.map.android.view.MapView
import org.mapsforge.map.layer.cache.TileCache
import org.mapsforge.map.layer.download.TileDownloadLayer
import org.mapsforge.map.layer.download.tilesource.OpenStreetMapMapnik
import kotlin.math.max

class MapTileRenderer(
    private val latLng: LatLng,
    private val resolution: Float,
    private val targetSize: TargetSize,
    private val ctx: Context
) {

    companion object {

        /**
         * Created on the first buildTileCache call and reused afterwards, so the size arguments of
         * later calls have no effect.
         */
        private var tileCache: TileCache? = null

        private fun buildTileCache(tileSize: Int, width:Int, height: Int): TileCache {
            return tileCache ?: AndroidUtil.createTileCache(
                getAppInstance!!,"maps_cache",tileSize,width, height, 5.0 ,true
            ).also { tileCache = it  }!!
        }

    }

    fun createMapView(): MapView {
        Parameters.SQUARE_FRAME_BUFFER = false
        // The graphic factory has to exist before a MapView or the download layer can be created.
        if (AndroidGraphicFactory.INSTANCE == null) AndroidGraphicFactory.createInstance(ctx.applicationContext)
        val mapView = MapView(ctx).apply {
            this.setBackgroundColor(Color.BLUE)
            this.model.init(AndroidPreferences(this@MapTileRenderer.ctx.getSharedPreferences("map", 0)))
            OpenStreetMapMapnik.INSTANCE.apply {
                userAgent = "mapsforge-sample"
            }
            this.setBuiltInZoomControls(false)
            this.mapScaleBar.isVisible = false
            // The center sits 0.001 degrees north of the given point, so the point itself is drawn
            // slightly below the middle.
            this.setCenter(LatLong(latLng.latitude + 0.001, latLng.longitude))
            // The second argument is resolution divided by the larger target side, e.g. 1000 with
            // a 500x300 target gives 2.
            this.setZoomLevel(zoomFor(latLng.latitude,resolution / max(targetSize.width(), targetSize.height()).toFloat()).also { checkZoom(it) })
            // A detached view gets no size from a parent, so without this exact measure and the
            // layout below it would draw nothing.
            this.measure(
                View.MeasureSpec.makeMeasureSpec(targetSize.width(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(targetSize.height(), View.MeasureSpec.EXACTLY)
            )
            this.layout(0, 0, targetSize.width(), targetSize.height())
            val layer = TileDownloadLayer(
                buildTileCache(this.model.displayModel.tileSize, targetSize.width() , targetSize.height()),
                this.model.mapViewPosition,
                OpenStreetMapMapnik.INSTANCE,
                AndroidGraphicFactory.INSTANCE
            )
            this.addLayer(layer)
            // Starts the layer's download work; without it no tiles are fetched.
            layer.start()
        }
        return mapView
    }

    suspend fun captureBitmap(): Bitmap {
        var mapView = createMapView()
        try {
        // Wait before the first draw so the tiles can load
        delay(5000L)
        val bitmap = Bitmap.createBitmap(targetSize.width(), targetSize.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        mapView.draw(canvas)
        // Keep redrawing until the bitmap has content, for at most 30 s (no tiles without a network)
        var redraws = 0
        // Post-increment allows at most 100 extra draws 300 ms apart, about 30 s after the first 5
        // s wait; once the bitmap has content the count stops.
        while (bitmap.isBlank() && redraws++ < 100) {
            delay(300L)
            mapView.invalidate()
            mapView.draw(canvas)
        }
        // The bitmap can still be blank if no tiles arrived in time.
        return bitmap
        } finally {
            // Runs on return and also when the coroutine is cancelled during a delay.
            mapView.layerManager.layers.forEach { it.onDestroy() }
            mapView.destroy()
        }
    }

}
