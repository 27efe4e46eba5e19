/*
 * Lists chat categories: the ChatStatus states plus UNREAD and ALL.
 */
package com.garralix.support.entity

import androidx.annotation.Keep

@Keep
enum class ChatType {

    UNREAD,
    UNREVIEWED,
    PROCESS,
    DONE,
    FAILED,
    ALL;

    companion object
}
