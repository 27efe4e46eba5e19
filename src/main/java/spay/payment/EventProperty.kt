/*
 * Serializable pair of a string key and a string value.
 */
package spay.payment

import kotlinx.serialization.Serializable

@Serializable
data class EventProperty(
    val key: String,
    val value: String
)
