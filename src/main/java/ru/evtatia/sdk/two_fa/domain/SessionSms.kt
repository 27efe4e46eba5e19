/*
 * Session subtype adding phone, code length and remaining attempts, made Parcelable through the
 * Parcelize plugin.
 */
package ru.evtatia.sdk.two_fa.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDateTime

/**
 * Parcelize writes every primary-constructor property, so added properties need parcelable types.
 */
@Parcelize
data class SessionSms(
    override val type: SessionType,
    override val validUntil: LocalDateTime,
    override val nextAvailableFrom: LocalDateTime,
    val phone: String,
    val codeLength: Int,
    val attemptsLeft: Int
) : Session(), Parcelable
