/*
 * Runs a feature's step loop in viewModelScope. Each step's commands race, and the first action
 * returned goes, with the step's state, to the business logic; the step it returns becomes the
 * current one. Dispatched actions queue in one channel that showState and source both read.
 */
package ru.evtatia.sdk.march

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

/**
 * Runs one feature: starts from [initialStateProvider]'s step, then feeds each action to the
 * business logic, a `(state, action) -> Step` made by [businessLogicFactory], and runs the step it
 * returns. The view reads [states] and [effects] and sends its actions with [dispatch].
 */
class RuntimeViewModel<S, A, E>(
    val feature: String,
    initialStateProvider: FeatureScope<S, A, E>.() -> Any?,
    businessLogicFactory: FeatureScope<S, A, E>.() -> Any?
) : ViewModel(), Store {

    /**
     * The channel is unlimited, so trySend in dispatch never drops an action for lack of room;
     * queued actions are received in order.
     */
    private val actions = Channel<A>(Channel.UNLIMITED)
    private val effectChannel = Channel<E>(Channel.UNLIMITED)
    /**
     * null until the first showState call.
     */
    private val stateFlow = MutableStateFlow<S?>(null)

    val states: StateFlow<S?> get() = stateFlow
    /**
     * receiveAsFlow hands each effect to one collector only; effects sent while nothing collects
     * wait in the channel.
     */
    val effects: Flow<E> get() = effectChannel.receiveAsFlow()

    private val provider = object : FeatureScope<S, A, E> {
        override fun showEffect(): suspend (E) -> Unit = { effectChannel.send(it) }
        override fun showState(): suspend (S) -> A = { state ->
            stateFlow.value = state
            actions.receive()
        }
        override fun source(): suspend () -> A = { actions.receive() }
    }

    init {
        @Suppress("UNCHECKED_CAST")
        val logic = businessLogicFactory(provider) as (S, A) -> Step<S, A>
        @Suppress("UNCHECKED_CAST")
        var step = initialStateProvider(provider) as Step<S, A>
        viewModelScope.launch {
            while (true) {
                step = logic(step.state, next(step))
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun dispatch(action: Any?) {
        actions.trySend(action as A)
    }

    private suspend fun next(step: Step<S, A>): A = coroutineScope {
        // A step with no commands waits for the next dispatched action.
        val commands = step.commands.ifEmpty { listOf(provider.source()) }
        // Every command starts at once; the first to complete gives the action, and the rest are
        // cancelled before the loop goes on.
        val running = commands.map { async { it() } }
        select<A> { running.forEach { command -> command.onAwait { it } } }
            .also { running.forEach { it.cancel() } }
    }
}
