/*
 * Keeps members' push ids in two maps keyed by member id: one for members whose role is true and
 * one for the rest. registerMember stores a known pushId at once. Otherwise it fetches the id once
 * from /users/<id>/pushId and stores it when a string comes back. loadFamily registers every
 * member of a group.
 */
package app.core

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.Containers.FamilyGroup
import com.norleren.gl.Containers.Member

object PushIdRegistry {
    private val rootRef: DatabaseReference
        get() = FirebaseEnvironment.databaseReference
    val adminPushIds = HashMap<String, String>()
    val memberPushIds = HashMap<String, String>()
    val pendingPushIds = HashMap<String, String>()

    private var family: FamilyGroup? = null

    private fun fetchPushId(member: Member) {
        val ref = rootRef.child("/users/" + member.id + "/pushId")
        ref.keepSynced(true)
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A non-string or absent value leaves the member unregistered, and no retry is
                // made.
                val pushId = snapshot.value as? String
                if (pushId != null) {
                    member.pushId = pushId
                    registerMember(member)
                }
                ref.removeEventListener(this)
                ref.keepSynced(false)
            }

            override fun onCancelled(error: DatabaseError) {
                ref.removeEventListener(this)
                ref.keepSynced(false)
            }

        })
    }

    fun removeMember(member: Member) {
        if (member.id == null) return
        // Only the map matching the member's current role is touched; removeById clears both.
        val map = if (member.role) adminPushIds else memberPushIds
        map.remove(member.id!!)
    }


    fun removeById(id: String) {
        adminPushIds.remove(id)
        memberPushIds.remove(id)
    }

    fun registerMember(member: Member) {
        if (member.id == null) return
        // A member with a null id is ignored; without a pushId, registration finishes
        // asynchronously after the fetch.
        if (member.pushId == null) fetchPushId(member) else {
            (if (member.role) adminPushIds else memberPushIds)[member.id!!] =
                member.pushId!!
        }
    }

    fun loadFamily(family: FamilyGroup) {
        this.family = family
        family.members.values.forEach {
            // A null member in the group throws here.
            registerMember(it!!)
        }
    }
}
