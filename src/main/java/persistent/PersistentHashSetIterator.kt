/*
 * Walks the linked chain of a PersistentHashSet from a starting key, following each node's next
 * key. It stops after as many steps as the map has entries rather than at a chain end marker.
 */
package persistent

import java.util.ConcurrentModificationException

internal open class PersistentHashSetIterator<out E>(
    private var nextKey: Any?,
    private val map: Map<Any?, LinkedNode>
) : Iterator<E> {

    private var index = 0

    private fun ensureHasNext() {
        if (!hasNext()) throw NoSuchElementException()
    }

    /**
     * After size calls to next, this returns false whatever the last node's next key holds.
     */
    override fun hasNext(): Boolean = index < map.size

    @Suppress("UNCHECKED_CAST")
    override fun next(): E {
        ensureHasNext()

        val key = nextKey
        index++
        val node = map[key] ?: throw ConcurrentModificationException(
            "Hash code of an element ($key) has changed after it was added to the persistent set."
        )
        nextKey = node.next
        return key as E
    }
}
