/*
 * Holds a tag with a priority and translations; getTranslation gives null when the map or key is
 * missing.
 */
package com.garralix.support.entity

import androidx.annotation.Keep

@Keep
data class MultiTag(val key: String? = null, val priority: Int? = null, val translation: Map<String, String>? = null) {
    fun getTranslation(key: String) = translation?.get(key)
}
