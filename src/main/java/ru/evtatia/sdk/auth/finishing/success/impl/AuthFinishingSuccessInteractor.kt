package ru.evtatia.sdk.auth.finishing.success.impl

/**
 * The host's requests for finishing the auth process; the screen calls none of them yet.
 */
interface AuthFinishingSuccessInteractor
