/*
 * Keeps two persisted string sets, keyed androidIds and iosIds, in their own Kotpref preference
 * file.
 */
package com.norleren.gl.backend

import com.chibatching.kotpref.KotprefModel

object PersistentIds : KotprefModel() {

    val androidIds by stringSetPref(key = "androidIds");
    val iosIds by stringSetPref(key = "iosIds");

    override val kotprefName: String
        get() = "peristent_ids"
}
