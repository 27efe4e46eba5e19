/*
 * Returns map's value for key, or null when map, key or entry is missing.
 */
package spay.payment

internal class MapLookupSuspend(
    private val map: Map<String, String>?,
    private val key: String?
) {
    operator fun invoke(): String? {
        return if (key != null && map != null) {
            map[key]
        } else {
            null
        }
    }
}
