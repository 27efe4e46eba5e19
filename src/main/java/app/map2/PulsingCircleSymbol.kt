package app.map2

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.PointF
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import com.norleren.gl.maps.StyleLayerManager
import com.google.android.gms.maps.model.LatLng as GoogleLatLng
import jd.j_2
import jd.l_2
import org.maplibre.android.geometry.LatLng
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Polygon

class PulsingCircleSymbol(
    private val symbol: j_2,
    private val circleSymbol: j_2?,
    private val symbolManager: l_2,
    private val style: StyleLayerManager,
    private val circleSourceId: String,
    private val circleLayerId: String,
    override var scale: Double
) : AnimatedOverlay {
    /**
     * Starts at 0.0 and is not tied to scale. Only setRadius changes it.
     */
    var radius: Double = 0.0
        private set
    private var animating = false

    /**
     * The same id also names the icon image registered in setIcon.
     */
    override val id: String get() = symbol.l()

    val position: GoogleLatLng
        get() = GoogleLatLng(symbol.n().a(), symbol.n().b())

    override val isVisible: Boolean
        get() = symbol.m() == 1f

    override fun setIcon(bitmap: Bitmap) {
        // Registering under the symbol's id replaces any earlier icon for it.
        style.addImage(id, bitmap)
        symbolManager.x(symbol)
    }

    override fun setRadius(radius: Double) {
        this.radius = radius
        updateCircle()
    }

    override fun startBounce() {
        // Only one bounce at a time. The flag is cleared only in the second animator's
        // onAnimationEnd.
        if (animating) return
        animating = true

        val animator = ValueAnimator()
        animator.apply {
            duration = 500
            interpolator = DecelerateInterpolator()
            setFloatValues(0f, 1f)

            addUpdateListener { animation ->
                val progress = -20 * animation.animatedFraction
                symbol.o(PointF(0f, progress))
                circleSymbol?.o(PointF(0f, progress - 90))

                symbolManager.x(symbol)
                circleSymbol?.let { symbolManager.x(it) }
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // A second animator bounces the offset back from -20 to 0 over 1000 ms.
                    ValueAnimator().apply {
                        duration = 1000
                        interpolator = BounceInterpolator()
                        setFloatValues(1f, 0f)
                        addUpdateListener { animation ->
                            val progress = -20 * (1 - animation.animatedFraction)

                            symbol.o(PointF(0f, progress))
                            circleSymbol?.o(PointF(0f, progress - 90))

                            symbolManager.x(symbol)
                            circleSymbol?.let { symbolManager.x(it) }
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

    override fun setLabelVisible(visible: Boolean) {
        // setPosition only moves circleSymbol while it is visible, so toggling it also moves it to
        // the current position.
        circleSymbol?.let {
            it.p(if (visible) 1f else 0f)
            it.r(position.toMapLibre())
            symbolManager.x(it)
        }
    }

    fun getCircleVisible(): Boolean = circleSymbol?.m() == 1f

    override fun remove() {
        // Both symbols are removed through symbolManager.j. The circle layer is removed before its
        // source, because MapLibre will not remove a source still in use.
        symbolManager.j(symbol)
        style.removeLayer(circleLayerId)
        style.removeSource(circleSourceId)
        circleSymbol?.let { symbolManager.j(it) }
    }

    override fun setOpacity(opacity: Float) {
        // This writes the same value as setVisible, so each call overrides the other.
        symbol.p(opacity)
        symbolManager.x(symbol)
    }

    override fun setPosition(value: GoogleLatLng) {
        symbol.r(value.toMapLibre())
        // A hidden circleSymbol is not moved. setLabelVisible repositions it when it is shown
        // again.
        if (getCircleVisible()) {
            circleSymbol?.let {
                it.r(value.toMapLibre())
                symbolManager.x(it)
            }
        }
        symbolManager.x(symbol)
    }

    override fun setVisible(visible: Boolean) {
        symbol.p(if (visible) 1f else 0f)
        // Only the circle layer follows visibility. circleSymbol keeps its own state.
        style.setLayerVisible(circleLayerId, visible)
        symbolManager.x(symbol)
    }

    override fun setZIndex(zIndex: Float) {
        symbol.s(zIndex)
        circleSymbol?.s(zIndex)
        symbolManager.x(symbol)
        circleSymbol?.let { symbolManager.x(it) }
    }

    /**
     * The 64-point ring is built around the symbol's position at call time. A later setPosition
     * leaves the circle in place until setRadius runs again.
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
