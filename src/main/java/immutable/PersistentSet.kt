package immutable

/**
 * A read-only set whose add and remove return a new set and leave this one unchanged.
 */
interface PersistentSet<out E> : Set<E> {
    fun add(element: @UnsafeVariance E): PersistentSet<E>

    fun remove(element: @UnsafeVariance E): PersistentSet<E>
}
