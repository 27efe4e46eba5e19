package ru.evtatia.sdk.march

/**
 * What the runtime hands to a feature's initial state and business logic: [showEffect] shows an
 * effect, [showState] shows a state and waits for the view's next action, [source] waits for the
 * next action sent to the store.
 */
interface FeatureScope<S, A, E> {
    fun showEffect(): suspend (E) -> Unit
    fun showState(): suspend (S) -> A
    fun source(): suspend () -> A
}
