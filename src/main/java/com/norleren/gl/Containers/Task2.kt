/*
 * Models a task with creator, timestamps, text, sub-flags, optional subtasks and a done flag;
 * defaults on every field let it be built with no arguments. toJsonObject gives a partial JSON
 * view used by toString, and equals and hashCode cover all nine fields.
 */
package com.norleren.gl.Containers

import android.util.Log

import com.google.firebase.database.Exclude

import org.json.JSONObject

data class Task2(
    var id: String = "",
    var creatorId: String = "",
    var date: Long = 0L,
    var lastModified: Long = 0L,
    var completeDate: Long? = null,
    var desc: String = "",
    var subs: MutableMap<String, Boolean> = mutableMapOf(),
    var subtasks: HashMap<String, Subtask>? = null,
    var done: Boolean = false
) {
    // The fields as they are now
    @get:Exclude
    val toJsonObject: JSONObject get() = JSONObject().also { json ->
        json.put("id", id)
        json.put("creatorId", creatorId)
        // date is written as a string and subs as the map's text form, e.g. {a=true}; lastModified
        // and completeDate are left out.
        json.put("date", date.toString())
        json.put("desc", desc)
        json.put("subs", subs.toString())

        // The subtasks key appears only when the map has entries; its value is the map's text with
        // each Subtask as JSON.
        if (subtasks != null && subtasks!!.isNotEmpty()) {
            json.put("subtasks", subtasks.toString())
        }
        json.put("done", done)
    }

    override fun toString(): String {

        // Built from the current fields, so completeSubtask changes show here.
        return toJsonObject.toString()
    }

    /**
     * Leaves out id, creator and all timestamps, so tasks with the same content share a key.
     */
    fun toKey() = "${desc}_${subs}_${subtasks}_${done}"

    fun completeSubtask(subtaskId: String, done: Boolean) {
        // Null subtasks or an unknown id change nothing, and the subs map is never touched here.
        val subtask = subtasks?.get(subtaskId)
        subtask?.done = done

        Log.d("remindTask", "subtasks: $subtasks")
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Task2) return false

        if (id != other.id) return false
        if (creatorId != other.creatorId) return false
        if (date != other.date) return false
        if (lastModified != other.lastModified) return false
        if (completeDate != other.completeDate) return false
        if (desc != other.desc) return false
        if (subs != other.subs) return false
        if (subtasks != other.subtasks) return false
        if (done != other.done) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + creatorId.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + lastModified.hashCode()
        result = 31 * result + (completeDate?.hashCode() ?: 0)
        result = 31 * result + desc.hashCode()
        result = 31 * result + subs.hashCode()
        result = 31 * result + (subtasks?.hashCode() ?: 0)
        result = 31 * result + (if (done) 1 else 0)

        return result
    }

}
