/*
 * Lists the four review states of a chat and maps each one to a lowercase text key.
 */
package com.garralix.support.entity

import androidx.annotation.Keep

@Keep
enum class ChatStatus {
    UNREVIEWED,
    PROCESS,
    DONE,
    FAILED;

    companion object {
        fun ChatStatus.toKey(): String {
            return when (this) {
                UNREVIEWED -> "unreviewed"
                PROCESS -> "process"
                DONE -> "done"
                FAILED -> "failed"
            }
        }

        /**
         * Renamed on the JVM because the extension above compiles to the same signature,
         * toKey(ChatStatus), and the two would clash.
         */
        @JvmName("keyOf")
        fun toKey(status: ChatStatus): String = status.toKey()
    }
}
