/*
 * Keeps an immutable set that iterates in insertion order by storing a doubly linked chain inside
 * a persistent map. Each element maps to a LinkedNode holding its previous and next keys, and
 * first and last name the ends of the chain, or EmptyMarker when it is empty. Every add or remove
 * builds new maps through put and remove and returns a new set object. Iteration starts at first
 * and follows each node's next key.
 */
package persistent

import immutable.PersistentSet
import persistentmap.PersistentMap
import markers.EmptyMarker

internal class PersistentHashSet<E>(
    private val first: Any?,
    private val last: Any?,
    private val map: PersistentMap<Any?, LinkedNode>
) : AbstractSet<E>(), PersistentSet<E> {

    /**
     * One shared empty instance is cast to any element type; it holds no elements, so no
     * wrong-typed value can come out of it.
     */
    companion object {
        @Suppress("UNCHECKED_CAST")
        private val EMPTY = PersistentHashSet<Any?>(EmptyMarker, EmptyMarker, PersistentMap.empty())

        val empty: PersistentSet<Nothing>
            @Suppress("UNCHECKED_CAST")
            get() = EMPTY as PersistentSet<Nothing>
    }

    override fun add(element: E): PersistentSet<E> {
        // Adding a duplicate returns the same instance and keeps the element's original position.
        if (map.containsKey(element)) {
            return this
        }

        if (isEmpty()) {
            // The first element is both head and tail, and its node is built with no neighbours.
            val newMap = map.put(element, LinkedNode())

            @Suppress("UNCHECKED_CAST")
            return PersistentHashSet<E>(element, element, newMap) as PersistentHashSet<E>
        } else {
            val oldLast = last
            val lastNode = map[oldLast]!!
            // Adding c to [a, b] points b's node forward to c, points c's node back to b, and
            // makes c the new last.
            val newMap = map
                .put(oldLast, lastNode.withNext(element))
                .put(element, LinkedNode(oldLast))
            @Suppress("UNCHECKED_CAST")
            return PersistentHashSet<E>(first, element, newMap) as PersistentHashSet<E>
        }
    }

    override fun contains(element: E): Boolean {
        return map.containsKey(element)
    }

    override val size: Int
        get() = map.size

    override fun iterator(): Iterator<E> {
        return PersistentHashSetIterator(first, map)
    }

    // Unlinks the element from its neighbours in the insertion-order chain.
    @Suppress("UNCHECKED_CAST")
    override fun remove(element: E): PersistentSet<E> {
        // Removing an absent element returns this set unchanged.
        val node = map[element] ?: return this

        var newMap = this.map.remove(element)
        if (node.hasPrevious()) {
            // Removing b from [a, b, c] points a forward to c and c back to a, while first and
            // last stay the same.
            val previousNode = newMap[node.previous]!!
            newMap = newMap.put(node.previous, previousNode.withNext(node.next))
        }
        if (node.hasNext()) {
            val nextNode = newMap[node.next]!!
            newMap = newMap.put(node.next, nextNode.withPrevious(node.previous))
        }

        // Removing the head promotes its successor, and removing the tail promotes its
        // predecessor.
        val newFirst = if (node.hasPrevious()) this.first else node.next
        val newLast = if (node.hasNext()) this.last else node.previous

        return PersistentHashSet<E>(newFirst, newLast, newMap) as PersistentHashSet<E>
    }
}
