/*
 * Holds the members of one family group, keyed by member id, and mirrors them into the "family"
 * shared preferences. Position 0 is the signed-in user, and the other members follow in the order
 * of ids, each keeping its 1-based position in i. Adding or removing a member rewrites the
 * preferences, notifies each live FamilyWatcher in KGL.accessor.taskWatchers and updates
 * PushIdRegistry.
 */
package com.norleren.gl.Containers

import android.content.Context
import android.preference.PreferenceManager
import com.norleren.gl.KGL
import com.norleren.gl.backend.user.UserData
import app.core.FamilyWatcher
import app.core.PushIdRegistry
import java.util.Collections
import utils.getAppInstance
import utils.kgl

class FamilyGroup(val key: String, ctx: Context) {
    val ids = Collections.synchronizedList(mutableListOf<String>())
    val members = hashMapOf<String, Member>()
    val user = kgl(ctx).self

    init {
        // Each entry maps a member id to "name///phone///pushId"; for example, "Name///na///null"
        // leaves both phoneNumber and pushId unset.
        ctx.getSharedPreferences("family", Context.MODE_PRIVATE).all.forEach {
            val m = Member()
            val data = (it.value as String).split("///")
            m.id = it.key
            val owner = data[0]
            m.name = owner
            if (data.size > 1 && data[1] != "na")
                m.phoneNumber = data[1]
            if (data.size > 2 && data[2] != "null")
                m.pushId = data[2]
            plusAssign(m)
        }
    }
    /**
     * Index 0 returns the user, and index i maps to ids[i-1], so get(2) is the second member
     * added.
     */
    operator fun get(i: Int): Member? =
        if (i == 0) user else members[ids[i-1]]
    operator fun get(id: String): Member? = members[id]
    fun getSize() = ids.size
    fun clear() {
        ids.clear()
        members.clear()
    }
    operator fun contains(id: String) = members.containsKey(id)
    /**
     * Example: removing b from [a, b, c] decrements c.i from 3 to 2, while a keeps 1; entries
     * before the removed one are untouched because removedIdx starts at Int.MAX_VALUE.
     */
    operator fun minusAssign(m: Member) {
        members.remove(m.id)
        // shift the positions of the members that follow the removed one
        var removedIdx = Int.MAX_VALUE
        ids.forEachIndexed { i, s ->
            if (i > removedIdx) members[s]?.let { it.i -= 1 }
            if (m.id == s) removedIdx = i
        }
        ids.remove(m.id)
        save()

        KGL.accessor.taskWatchers.forEach {
            (it.get() as FamilyWatcher?)?.removeUserWatch(m.id!!)
        }
        PushIdRegistry.removeMember(m)
    }

    operator fun plusAssign(m: Member) {
        ids.add(m.id!!)
        // i is set after the add, so it equals the member's 1-based position, which matches
        // get(i).
        m.i = ids.size
        members[m.id!!] = m
        save()

        KGL.accessor.taskWatchers.forEach {
            (it.get() as FamilyWatcher?)?.let {
                it.onMemberAdded(m)
                if (it.isLoaded) it.addUserWatch(m.id!!)
            }
        }
        PushIdRegistry.loadFamily(this)
    }

    /**
     * Clears the whole "family" file and rewrites it from members, storing a null phone as "na"
     * and a null pushId as "null", the markers that init reads back; it returns without doing
     * anything when no context is available.
     */
    fun save(context: Context? = null) {
        val ctx = context ?: getAppInstance() ?: return
        ctx.getSharedPreferences("family", Context.MODE_PRIVATE).edit().apply {
            this.clear()
            members.values.forEach {
                this.putString(
                    it.id, "${it.name}" +
                            "///${it.phoneNumber ?: "na"}///${it.pushId}"
                )
            }
            this.apply()
        }
        UserData.applyFamilyUser(kgl(ctx).self)
    }

    companion object {

        private const val KEY = "famkey"

        /**
         * Uses the key in the default preferences first, then the user's famKey, and returns null
         * when neither exists.
         */
        fun getFamily(ctx: Context): FamilyGroup? =
            (PreferenceManager.getDefaultSharedPreferences(ctx).getString(KEY, null)
                ?: kgl(ctx).self.famKey)?.let { FamilyGroup(it, ctx) }

        /**
         * Records key as the current family in the default preferences before building the group.
         */
        fun getNewFamily(key: String, ctx: Context): FamilyGroup { PreferenceManager
            .getDefaultSharedPreferences(ctx).edit().apply {
                this.putString(KEY, key)
                this.apply()
                this.commit()
                return FamilyGroup(key, ctx)
        } }
    }
}
