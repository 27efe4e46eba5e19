/*
 * Holds a tag record with key, name and locale, all of them nullable.
 */
package com.garralix.support.entity

import androidx.annotation.Keep

@Keep
data class Tag(val key: String? = null, val name: String? = null, val locale: String? = null)
