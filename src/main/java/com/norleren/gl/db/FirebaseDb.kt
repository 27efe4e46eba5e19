package com.norleren.gl.db

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.FirebaseEnvironment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.Containers.Member
import com.norleren.gl.backend.notifications.PushNotification
import com.norleren.gl.backend.notifications.Pushable

/**
 * The signed-in user's id, members' records as live data, and the nearby notice.
 */
class FirebaseDb {
    fun user(): String? = FirebaseAuth.getInstance().currentUser?.uid

    /** The member's /users/<id> record; one live data per member, fed while the app runs. */
    fun subscribeOnMember(id: String): LiveData<Member?> = synchronized(members) {
        members.getOrPut(id) {
            MutableLiveData<Member?>().also { data ->
                FirebaseEnvironment.databaseReference.child("users/$id").addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        data.postValue(snapshot.getValue(Member::class.java)?.also { it.id = id })
                    }

                    override fun onCancelled(error: DatabaseError) {}
                })
            }
        }
    }

    /** Tells the user that member [id] has come near. */
    fun sendNearbyNofity(id: String, context: Context) {
        PushNotification(id, Pushable.USER_NEAR).show(context)
    }

    companion object {
        private val members = HashMap<String, MutableLiveData<Member?>>()
    }
}
