/*
 * Holds an int as Compose state and reports each update to a callback.
 */
package ui.state

import androidx.compose.runtime.mutableStateOf

class IntStateHolder(initial: CounterValue, private val onChange: (Int) -> Unit) : IntSource {
    private val valueState = mutableStateOf(initial)

    override fun read(): Int {
        return valueState.value.value
    }

    fun update(value: Int) {
        valueState.value = CounterValue(value)
        // Runs after every set, even when the value is unchanged.
        onChange(value)
    }
}
