package view.listeners

import com.norleren.gl.R

/**
 * The view-tag keys under which views keep their listener registry and their flag.
 */
internal object ViewIds {
    val listenerRegistryTag = R.id.view_listener_registry
    val flagTag = R.id.view_flag
}
