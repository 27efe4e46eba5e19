package ru.evtatia.sdk.auth.nickname.impl

/**
 * The host's requests for setting the nickname; the screen calls none of them yet.
 */
interface NicknameInteractor
