package view.listeners

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.ancestors
import androidx.core.view.children

private val listenersTagKey = ViewIds.listenerRegistryTag
private val flagTagKey = ViewIds.flagTag

/**
 * Adds a listener that is notified whenever [notifyDescendants] is called on this view
 * or on any of its ancestors.
 */
fun View.addListener(listener: ViewListener) {
    this.getOrCreateRegistry().add(listener)
}

/**
 * Removes a listener from the listeners previously added to the view with [addListener].
 */
fun View.removeListener(listener: ViewListener) {
    this.getOrCreateRegistry().remove(listener)
}

/**
 * Notifies the listeners attached to this view and to all of its descendants.
 */
fun View.notifyDescendants() {
    // allViews includes this view itself. Every visited view gets a registry, even one with no
    // listeners.
    this.allViews.forEach {
        it.getOrCreateRegistry().dispatch()
    }
}

/**
 * Notifies the listeners attached to the direct children of this view group.
 * The group itself is not notified.
 */
fun ViewGroup.notifyChildren() {
    // Only direct children are notified; grandchildren are not.
    this.children.forEach {
        it.getOrCreateRegistry().dispatch()
    }
}

private fun View.getOrCreateRegistry(): ViewListenerRegistry {
    // The registry lives in a view tag, so it is kept only as long as the view.
    val registry = getTag(listenersTagKey) as? ViewListenerRegistry
    if (registry != null) {
        return registry
    }
    val newRegistry = ViewListenerRegistry()
    setTag(listenersTagKey, newRegistry)
    return newRegistry
}

/**
 * Reads false when the tag is unset or holds a non-Boolean value.
 */
val View.flag: Boolean
    get() = getTag(flagTagKey) as? Boolean ?: false

/**
 * Returns true if any ancestor of this view has been flagged via [setFlag].
 */
fun View.hasFlaggedAncestor(): Boolean {
    // ancestors yields ViewParent, so non-View parents are skipped, and the view itself is not
    // checked.
    ancestors.forEach {
        if (it is View && it.flag) {
            return true
        }
    }
    return false
}

fun View.setFlag(value: Boolean) {
    setTag(flagTagKey, value)
}
