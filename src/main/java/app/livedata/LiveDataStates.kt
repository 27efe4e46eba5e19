package app.livedata

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Returns the LiveData's value in a [State] object, which is updated
 * whenever the LiveData's value changes.
 */
@Composable
fun <T> LiveData<T>.observeAsState(initial: T?): State<T?> {
    val lifecycleOwner = LocalLifecycleOwner.current

    // Set the initial value of ret_ to the value of the LiveData, if
    // it is immediately available. Otherwise use the specified initial.
    val ret_ = remember {
        mutableStateOf(if (isInitialized) value else initial)
    }

    // The effect is keyed to the LiveData and owner. If any of them changes
    // the observer is disposed and a new observer is created for the new values.
    DisposableEffect(this, lifecycleOwner) {
        // Every emission overwrites the state, null included, so recomposition follows the
        // LiveData.
        val observer = Observer<T> { ret_.value = it }
        // Bound to the lifecycle owner, updates pause while it is inactive and the latest value is
        // redelivered on reactivation.
        this@observeAsState.observe(lifecycleOwner, observer)
        // Returning this result removes the observer when the effect leaves composition or its
        // keys change.
        LiveDataDisposable(this@observeAsState, observer)
    }
    return ret_
}
