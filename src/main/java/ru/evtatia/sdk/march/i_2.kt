package ru.evtatia.sdk.march

/**
 * What the business logic gives for one step: the state to show and the commands that produce the
 * next action. The first command to finish wins; the others are cancelled.
 */
class i_2<S, A> private constructor(
    val state: S,
    internal val commands: List<suspend () -> A>
) {

    /**
     * Collects the commands of one step; [c] is the step's state.
     */
    class a_2<S, A> internal constructor(private val state: S) {
        internal val commands = mutableListOf<suspend () -> A>()

        fun c(): S = state
    }

    companion object c {
        fun <S, A> a(initialState: S, effectHandler: a_2<S, A>.() -> Unit): i_2<S, A> {
            val builder = a_2<S, A>(initialState).apply(effectHandler)
            return i_2(initialState, builder.commands.toList())
        }
    }
}

/**
 * Adds a command to this step: its result is the next action.
 */
fun <S, A> i_2.a_2<S, A>.d(command: suspend () -> A) {
    commands += command
}
