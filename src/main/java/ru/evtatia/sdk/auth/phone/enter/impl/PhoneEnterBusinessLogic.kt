/*
 * Turns each phone-step action into the next step and logs it first. requesting races a request
 * against the screen's state display. showing runs an effect, then the state display, inside one
 * command. The first action any command returns chooses the next call to invoke. Actions that need
 * Content fall back to a fresh State.Content() when the current state is another kind.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.api.model.ProcessExpired
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Action
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.Effect
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter.State
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

/**
 * Requests run while the screen shows its state; their results become effects (an expired process
 * shows the expire dialog, whose confirm resets it), then the screen shows its state and waits for
 * the next action. The country picked from the list is the one the phone is set with.
 */
class PhoneEnterBusinessLogic(
    val showState: suspend (State) -> Action,
    val showEffect: suspend (Effect) -> Unit,
    val source: suspend () -> Action,
    val interactor: BasePhoneEnterInteractor,
    private val analyticsLogger: PhoneEnterAnalyticsLogger?
) : (State, Action) -> Step<State, Action> {

    override fun invoke(state: State, action: Action): Step<State, Action> {
        // Every action is logged with the state it arrives in, including actions that requests
        // return; a null logger logs nothing.
        analyticsLogger?.onAction(state, action)
        return when (action) {
            is Action.LoadData -> requesting(state) { CheckPreloadDataAction(this, action)() }
            is Action.CheckExpiration -> requesting(state, CheckExpirationCoroutine(this, action))
            is Action.SetPhone -> {
                // A SetPhone outside Content starts from a default Content. The same object is the
                // shown state and the request's input, so the request sees exactly what is shown,
                // including the country that SelectCountry put there.
                val content = state as? State.Content ?: State.Content()
                requesting(content) { SetPhoneRequest(this, action, content)() }
            }
            is Action.ConfirmPhone -> requesting(state) { ConfirmPhoneRequest(this, action)() }
            is Action.ShowContentWithPreloadedData ->
                showing(state as? State.Content ?: State.Content()) { FillPredefinedPhoneEffect(this, action)() }
            is Action.ShowFailure -> showing(state) {
                // Only ProcessExpired opens the expire dialog; any other failure goes to the error
                // effect.
                if (action.failure is ProcessExpired) ShowExpireDialogEffect(this)() else ShowErrorEffect(this, action)()
            }
            is Action.ResetProcess -> showing(state) { ResetProcessEffect(this)() }
            is Action.OpenCountries -> showing(state, ShowCountriesCoroutine(this, state as? State.Content ?: State.Content()))
            is Action.SelectCountry -> showing(State.Content(action.country)) {}
            is Action.OpenIdentificationInfo -> showing(state) { ShowIdentificationInfoEffect(this)() }
            is Action.PhoneSetSuccess -> showing(state) { ShowNextStepEffect(this, action)() }
            is Action.RegistrationPhoneSetSuccess -> showing(state) { ShowNextRegistrationStepEffect(this, action)() }
            is Action.PhoneConfirmSuccess -> showing(state) { ShowNextRegistrationStepEffect2(this, action)() }
        }
    }

    private fun requesting(state: State, request: suspend () -> Action) = Step.of<State, Action>(state) {
        // The two commands race: whichever returns an action first decides the next step, and the
        // other is cancelled.
        command(ShowStateFromStoreCoroutine(this@PhoneEnterBusinessLogic, this))
        command(request)
    }

    private fun showing(state: State, effect: suspend () -> Unit) = Step.of<State, Action>(state) {
        val show = ShowStateFromStoreCoroutine(this@PhoneEnterBusinessLogic, this)
        // The effect and the state display share one command, so the effect is always shown before
        // the state, and the step's action comes from show().
        command {
            effect()
            show()
        }
    }
}
