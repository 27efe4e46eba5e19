package persistent

import markers.EmptyMarker

/**
 * The neighbours of one element in a persistent set's insertion-order chain; EmptyMarker means none.
 */
internal class LinkedNode(val previous: Any? = EmptyMarker, val next: Any? = EmptyMarker) {
    fun hasPrevious(): Boolean = previous !== EmptyMarker

    fun hasNext(): Boolean = next !== EmptyMarker

    fun withNext(newNext: Any?): LinkedNode = LinkedNode(previous, newNext)

    fun withPrevious(newPrevious: Any?): LinkedNode = LinkedNode(newPrevious, next)
}
