// Stand-in for MapLibre's GL surface and render thread (the renderer is not rebuilt): Robolectric,
// the app's host here, has no EGL. The surface starts no render thread and draws nothing; once the
// view is attached it tells the renderer its surface exists (created, then sized), as the GL thread
// would, which is what makes MapView build its map; its GL calls go nowhere. Registered in robolectric.properties.
package com.norleren.gl.host

import android.opengl.GLSurfaceView
import java.lang.reflect.Proxy
import javax.microedition.khronos.opengles.GL10
import org.maplibre.android.maps.renderer.glsurfaceview.MapLibreGLSurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowSurfaceView

@Implements(MapLibreGLSurfaceView::class)
class ShadowMapLibreSurface : ShadowSurfaceView() {
    @RealObject
    private lateinit var surface: MapLibreGLSurfaceView
    private var renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY

    @Implementation
    protected fun setRenderer(renderer: GLSurfaceView.Renderer) {
        // View.post runs once the view is attached to a window.
        surface.post {
            val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10
            renderer.onSurfaceCreated(gl, null)
            renderer.onSurfaceChanged(gl, surface.width, surface.height)
        }
    }

    @Implementation
    protected fun setRenderMode(mode: Int) {
        renderMode = mode
    }

    @Implementation
    protected fun getRenderMode(): Int = renderMode

    @Implementation
    protected fun requestRender() {
    }

    @Implementation
    protected fun queueEvent(event: Runnable) {
    }

    @Implementation
    protected fun onPause() {
    }

    @Implementation
    protected fun onResume() {
    }

    @Implementation
    protected fun waitForEmpty(timeoutMillis: Long): Long = 0
}
