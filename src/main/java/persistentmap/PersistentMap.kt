package persistentmap

/**
 * A read-only map whose put and remove return a new map and leave this one unchanged.
 */
class PersistentMap<K, out V> private constructor(private val contents: Map<K, V>) : Map<K, V> by contents {

    fun put(key: K, value: @UnsafeVariance V): PersistentMap<K, V> =
        PersistentMap(LinkedHashMap(contents).apply { put(key, value) })

    fun remove(key: K): PersistentMap<K, V> =
        if (key in contents) PersistentMap(LinkedHashMap(contents).apply { remove(key) }) else this

    override fun equals(other: Any?): Boolean = contents == other

    override fun hashCode(): Int = contents.hashCode()

    companion object {
        private val EMPTY = PersistentMap<Any?, Nothing>(emptyMap())

        @Suppress("UNCHECKED_CAST")
        fun <K, V> empty(): PersistentMap<K, V> = EMPTY as PersistentMap<K, V>
    }
}
