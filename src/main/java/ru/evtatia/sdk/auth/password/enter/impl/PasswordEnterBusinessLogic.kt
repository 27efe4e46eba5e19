package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnter.Action
import ru.evtatia.sdk.auth.password.enter.PasswordEnter.Effect
import ru.evtatia.sdk.auth.password.enter.PasswordEnter.State
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2

/**
 * A submitted password goes to the interactor while the screen shows its state; results become
 * effects, then the screen shows its state and waits for the next action.
 */
internal class PasswordEnterBusinessLogic(
    val showState: suspend (State) -> Action,
    val showEffect: suspend (Effect) -> Unit,
    val source: suspend () -> Action,
    val interactor: PasswordEnterInteractor
) : (State, Action) -> i_2<State, Action> {

    override fun invoke(state: State, action: Action): i_2<State, Action> = when (action) {
        is Action.Submit -> i_2.c.a(state) {
            d(StateRefreshLambda(this@PasswordEnterBusinessLogic, this))
            d { SubmitPassword(this@PasswordEnterBusinessLogic, action)() }
        }
        is Action.EnterPasswordSuccess -> showing(state) { ShowNextStepEffect(this, action)() }
        is Action.PasswordEnterFailure -> showing(state) { ShowFailureEffect(this, action)() }
        is Action.PasswordRecoverySuccess -> showing(state) { ShowRecoveryNextStepEffect(this, action)() }
        is Action.PasswordRecoveryFailure -> showing(state, RecoveryFailureEffectLambda(this, action))
    }

    private fun showing(state: State, effect: suspend () -> Unit) = i_2.c.a<State, Action>(state) {
        val show = StateRefreshLambda(this@PasswordEnterBusinessLogic, this)
        d {
            effect()
            show()
        }
    }
}
