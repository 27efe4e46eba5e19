package com.garralix.support.entity

import androidx.annotation.Keep

/** A support agent's profile (TeamRepository); lastOnline is in epoch milliseconds. */
@Keep
data class Agent(
    val name: String? = null,
    val photo: String? = null,
    val lastOnline: Long? = null
)
