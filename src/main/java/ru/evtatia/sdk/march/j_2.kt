package ru.evtatia.sdk.march

/**
 * A store that takes actions from the view.
 */
interface j_2 {
    fun f(action: Any?)
}
