package ru.evtatia.sdk.march

/**
 * A store that takes actions from the view.
 */
interface Store {
    fun dispatch(action: Any?)
}
