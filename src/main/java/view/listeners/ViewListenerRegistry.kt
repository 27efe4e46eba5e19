/*
 * Keeps view listeners in a list and notifies them on dispatch, newest first.
 */
package view.listeners

internal class ViewListenerRegistry {
    private val listeners: MutableList<ViewListener> = mutableListOf()

    fun add(listener: ViewListener) {
        listeners += listener
    }

    fun remove(listener: ViewListener) {
        // Removes one matching entry, so a listener added twice stays registered once.
        listeners -= listener
    }

    fun dispatch() {
        // Listeners are notified in reverse order of registration
        for (i in listeners.indices.reversed()) {
            listeners[i].onChanged()
        }
    }
}
