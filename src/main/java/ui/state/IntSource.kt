package ui.state

/** A whole number that can be read, such as a counter shown by a composable. */
interface IntSource {
    fun read(): Int
}

/** The value a counter holds; a new instance is a new state. */
data class CounterValue(val value: Int)
