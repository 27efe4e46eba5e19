package ru.evtatia.sdk.march

/**
 * What the runtime hands to a feature's initial state and business logic: [a] shows an effect,
 * [b] shows a state and waits for the view's next action, [c] waits for the next action sent to
 * the store.
 */
interface k_2<S, A, E> {
    fun a(): suspend (E) -> Unit
    fun b(): suspend (S) -> A
    fun c(): suspend () -> A
}
