/*
 * Holds one subtask's id, text and done flag, with a JSON form used by toString and equality over
 * all three fields.
 */
package com.norleren.gl.Containers

import com.google.firebase.database.Exclude

import org.json.JSONObject

data class Subtask(
    var id: String = "",
    var desc: String = "",
    var done: Boolean = false
) {
    // The fields as they are now
    @get:Exclude
    val toJsonObject: JSONObject get() = JSONObject().also { obj ->
        obj.put("id", id)
        obj.put("desc", desc)
        obj.put("done", done)
    }

    override fun toString(): String {

        return toJsonObject.toString()
    }

    /**
     * Joins the fields with underscores; for example, id s1, desc Milk, not done gives
     * s1_Milk_false.
     */
    fun toKey() = "${id}_${desc}_${done}"

    override fun equals(other: Any?): Boolean {
        if (other !is Subtask) return false

        if (id != other.id) return false
        if (desc != other.desc) return false
        if (done != other.done) return false

        return true
    }

    /**
     * Combines the same three fields as equals, so equal subtasks hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + (if (done) 1 else 0)

        return result
    }

}
