/*
 * Drives a MapLibre location marker made of a main symbol, an optional second symbol and an
 * accuracy circle drawn as a GeoJSON polygon layer. Symbol changes are made on the Symbol objects
 * and then pushed through symbolManager.update, while the circle is redrawn by replacing its
 * source data through the style manager. The second symbol follows position changes only while it
 * is visible, so setTipVisible re-places it when it is shown. startAnimation plays a lift and then
 * a bounce on both symbols' icon offsets, and a flag makes overlapping calls return at once.
 */
package app.map2

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.PointF
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import com.norleren.gl.maps.StyleLayerManager
import com.google.android.gms.maps.model.LatLng as GoogleLatLng
import org.maplibre.android.plugins.annotation.Symbol
import org.maplibre.android.plugins.annotation.SymbolManager
import org.maplibre.android.geometry.LatLng
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Polygon

class PulsingCircleSymbol(
    private val symbol: Symbol,
    private val circleSymbol: Symbol?,
    private val symbolManager: SymbolManager,
    private val style: StyleLayerManager,
    private val circleSourceId: String,
    private val circleLayerId: String,
    var scale: Double
) : AnimatedOverlay {
    /**
     * Radius last written to the circle source; it is readable from outside but is changed only
     * through setRadius.
     */
    var radius: Double = 0.0
        private set
    /**
     * Set while the two-phase animation runs and cleared only when the bounce animator ends, so
     * startAnimation calls made in between do nothing.
     */
    private var animating = false

    /** scale holds the accuracy radius; the pulse draws the circle without changing it. */
    override fun setAccuracy(accuracy: Float) { scale = accuracy.toDouble(); setRadius(scale) }
    override fun setPulseRadius(radius: Double) = setRadius(radius)
    override fun maxPulseRadius() = scale

    /**
     * The symbol's icon image name doubles as the id, and setIcon registers its bitmap under that
     * name.
     */
    override val id: String get() = symbol.iconImage

    val position: GoogleLatLng
        get() = GoogleLatLng(symbol.latLng.latitude, symbol.latLng.longitude)

    /**
     * Only exact full opacity counts as visible, so after setOpacity(0.5f) this reports false.
     */
    override val isVisible: Boolean
        get() = symbol.iconOpacity == 1f

    /**
     * Registering a new bitmap under the existing name changes the picture, and the update makes
     * the manager redraw the symbol.
     */
    override fun setIcon(bitmap: Bitmap) {
        style.addImage(id, bitmap)
        symbolManager.update(symbol)
    }

    override fun setRadius(radius: Double) {
        this.radius = radius
        updateCircle()
    }

    override fun startAnimation() {
        if (animating) return
        animating = true

        val animator = ValueAnimator()
        animator.apply {
            duration = 500
            interpolator = DecelerateInterpolator()
            setFloatValues(0f, 1f)

            // The offset moves from 0 to -20 as the fraction rises. For example, fraction 0.5
            // gives -10 for the main symbol and -100 for the second, which always stays 90 units
            // above it.
            addUpdateListener { animation ->
                val progress = -20 * animation.animatedFraction
                symbol.setIconOffset(PointF(0f, progress))
                circleSymbol?.setIconOffset(PointF(0f, progress - 90))

                symbolManager.update(symbol)
                circleSymbol?.let { symbolManager.update(it) }
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}

                // When the lift ends, a separate 1000 ms bounce animator brings the offset back
                // from -20 to 0. It reads animatedFraction rather than the 1f to 0f values, so
                // fraction 0.25 gives -15.
                override fun onAnimationEnd(animation: Animator) {
                    ValueAnimator().apply {
                        duration = 1000
                        interpolator = BounceInterpolator()
                        setFloatValues(1f, 0f)
                        addUpdateListener { animation ->
                            val progress = -20 * (1 - animation.animatedFraction)

                            symbol.setIconOffset(PointF(0f, progress))
                            circleSymbol?.setIconOffset(PointF(0f, progress - 90))

                            symbolManager.update(symbol)
                            circleSymbol?.let { symbolManager.update(it) }
                        }

                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}
                            override fun onAnimationRepeat(animation: Animator) {}
                            override fun onAnimationCancel(animation: Animator) {}

                            override fun onAnimationEnd(animation: Animator) {
                                animating = false
                            }
                        })

                        start()
                    }
                }
            })

            start()
        }
    }

    override fun setTipVisible(visible: Boolean) {
        // The second symbol is moved to the main symbol's current point before it is shown, since
        // setPosition leaves it in place while it is hidden. Nothing happens when there is no
        // second symbol.
        circleSymbol?.let {
            it.setIconOpacity(if (visible) 1f else 0f)
            it.setLatLng(position.toMapLibre())
            symbolManager.update(it)
        }
    }

    fun getCircleVisible(): Boolean = circleSymbol?.iconOpacity == 1f

    override fun remove() {
        // Both symbols are removed through symbolManager.delete. The circle layer is removed before its
        // source, because MapLibre will not remove a source still in use.
        symbolManager.delete(symbol)
        style.removeLayer(circleLayerId)
        style.removeSource(circleSourceId)
        circleSymbol?.let { symbolManager.delete(it) }
    }

    override fun setOpacity(opacity: Float) {
        symbol.setIconOpacity(opacity)
        symbolManager.update(symbol)
    }

    /**
     * The accuracy polygon is not rebuilt here, so it keeps its old center until setRadius runs
     * again.
     */
    override fun setPosition(value: GoogleLatLng) {
        symbol.setLatLng(value.toMapLibre())
        if (getCircleVisible()) {
            circleSymbol?.let {
                it.setLatLng(value.toMapLibre())
                symbolManager.update(it)
            }
        }
        symbolManager.update(symbol)
    }

    /**
     * This changes the main symbol and the circle layer only; the second symbol's opacity is left
     * to setTipVisible.
     */
    override fun setVisible(visible: Boolean) {
        symbol.setIconOpacity(if (visible) 1f else 0f)
        style.setLayerVisible(circleLayerId, visible)
        symbolManager.update(symbol)
    }

    /**
     * Both symbols get the same sort key, so they move together in draw order relative to other
     * symbols.
     */
    override fun setZIndex(zIndex: Float) {
        symbol.setSymbolSortKey(zIndex)
        circleSymbol?.setSymbolSortKey(zIndex)
        symbolManager.update(symbol)
        circleSymbol?.let { symbolManager.update(it) }
    }

    /**
     * Builds a 64-point ring around the main symbol's current position at the current radius. It
     * wraps the ring as a Polygon Feature and replaces the whole circle source with its GeoJSON.
     */
    private fun updateCircle() {
        val feature = Feature.fromGeometry(
            Polygon.fromLngLats(
                listOf(style.createCirclePoints(LatLng(position.latitude, position.longitude), radius, 64))
            )
        )
        feature.geometry()
        val geoJson = feature.toJson()
        style.updateSourceData(circleSourceId, geoJson)
    }
}
