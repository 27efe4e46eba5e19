package app.livedata

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Removes the observer from the LiveData when the effect is disposed.
 */
class LiveDataDisposable<T>(
    private val data: LiveData<T>,
    private val observer: Observer<T>

): DisposableEffectResult {
    override fun dispose() {
        // Without this removal the observer would keep receiving values after the effect is gone.
        data.removeObserver(observer)
    }
}
