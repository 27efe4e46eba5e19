/*
 * Keeps the tasks of one geozone key and edits them in place by task id: addTask inserts or
 * replaces, completeTask sets or clears completion, and deleteTask removes. Equality and hashing
 * cover the key plus the whole ordered list.
 */
package com.norleren.gl.Containers

import android.util.Log

import org.json.JSONArray
import org.json.JSONObject

import android.ext.Clock

data class GeozoneTaskGroup(
    var geozoneKey: String,
    var tasks: MutableList<Task2>
) {
    override fun toString(): String = toJsonString.toString()

    private val toJsonString: JSONObject
        get() {
            val jsonObject = JSONObject()

            jsonObject.put("geoKey", geozoneKey)
            // Each task goes in as its JSON string, so the array holds strings rather than nested
            // objects.
            jsonObject.put("tasks", JSONArray(tasks.map { it.toString() }))

            return jsonObject
        }

    fun toKey() = "${geozoneKey}_${tasks}"

    fun addTask(task: Task2) {

        // A new id is appended, and a known id is replaced at its first position; for example, ids
        // [a, b] plus a new b stays [a, b].
        if (!tasks.map { task -> task.id }.contains(task.id))
            tasks.add(task)
        else {
            try {
                val index = tasks.indexOfFirst { task2 -> task2.id == task.id }
                tasks[index] = task
            } catch (ex: Exception) {
            }
        }
        Log.d("task_test", "add task $task, tasks $tasks")
    }

    fun completeTask(
        taskId: String,
        done: Boolean,
        subId: String
    ) {
        val task = getTaskById(taskId)


        if (task != null) {
            // Done marks the task, sets subId only if it is already a key, and stamps now as both
            // completeDate and lastModified; undone clears every sub flag and completeDate, and
            // lastModified falls back to date.
            val completeDate = if (done) {
                task.done = true
                if (task.subs.get(subId) != null)
                    task.subs[subId] = true

                task.completeDate = Clock.now()
                task.completeDate!!
            } else {
                task.done = false
                task.subs.forEach { task.subs[it.key] = false }

                task.completeDate = null
                task.date
            }

            task.lastModified = completeDate
        }
    }

    val hasActiveTasks: Boolean
        get() = tasks.any { !it.done }

    fun deleteTask(id: String) {
        // remove uses Task2 equality over all fields, dropping the first matching task; unknown
        // ids are ignored.
        val task = getTaskById(id)

        task?.let {
            tasks.remove(task)
        }
    }

    fun getTaskById(id: String) = tasks.find { task -> task.id == id }

    override fun equals(other: Any?): Boolean {
        if (other !is GeozoneTaskGroup) return false

        if (geozoneKey != other.geozoneKey) return false
        if (tasks != other.tasks) return false

        return true
    }

    override fun hashCode(): Int {
        var result = geozoneKey.hashCode()
        result = 31 * result + tasks.hashCode()

        return result
    }

}
