/*
 * Ties a SavedStateRegistry to a SavedStateOwner's lifecycle. attach must run while the lifecycle
 * is still INITIALIZED; it adds a Recreator observer and attaches the registry. performRestore
 * attaches first if needed and must come before STARTED, while performSave passes the output
 * bundle straight to the registry. Instances come only from create.
 */
package savedstate

import android.os.Bundle
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class Restarter private constructor(private val owner: SavedStateOwner) {

    /**
     * This lets performRestore attach on demand without attaching twice.
     */
    private var attached = false
    val controller = SavedStateRegistry()

    @MainThread
    fun attach() {
        val lifecycle = owner.lifecycle
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.addObserver(Recreator(owner))
        controller.performAttach(lifecycle)
        attached = true
    }

    @MainThread
    fun performRestore(savedState: Bundle?) {
        if (!attached) {
            attach()
        }
        val lifecycle = owner.lifecycle
        // Restoring in CREATED passes, but restoring in STARTED or RESUMED throws
        // IllegalStateException.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        controller.performRestore(savedState)
    }

    @MainThread
    fun performSave(outBundle: Bundle) {
        controller.performSave(outBundle)
    }

    companion object {

        @JvmStatic
        fun create(owner: SavedStateOwner): Restarter {
            return Restarter(owner)
        }
    }
}
