package ru.evtatia.sdk.march

/**
 * What the business logic gives for one step: the state to show and the commands that produce the
 * next action. The first command to finish wins; the others are cancelled.
 */
class Step<S, A> private constructor(
    val state: S,
    internal val commands: List<suspend () -> A>
) {

    /**
     * Collects the commands of one step; [state] is the step's state.
     */
    class Builder<S, A> internal constructor(private val state: S) {
        internal val commands = mutableListOf<suspend () -> A>()

        fun state(): S = state
    }

    companion object {
        fun <S, A> of(initialState: S, effectHandler: Builder<S, A>.() -> Unit): Step<S, A> {
            val builder = Builder<S, A>(initialState).apply(effectHandler)
            return Step(initialState, builder.commands.toList())
        }
    }
}

/**
 * Adds a command to this step: its result is the next action.
 */
fun <S, A> Step.Builder<S, A>.command(command: suspend () -> A) {
    commands += command
}
