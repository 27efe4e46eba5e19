/*
 * State, actions and effects of the phone screen. Actions come from the view, such as typing,
 * opening countries or info, and from results such as load, set, confirm and failure. Effects are
 * what the screen shows in response: a filled field, the country list, errors, the expire dialog
 * or the next step.
 */
package ru.evtatia.sdk.auth.phone.enter

import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.Process

/**
 * Entering the phone number that starts an auth process.
 */
object PhoneEnter {

    sealed class State {
        /**
         * The state before Content, which has no country.
         */
        object PreLoad : State()
        /**
         * selectedCountry defaults to null; ShowCountries takes the same nullable type.
         */
        data class Content(val selectedCountry: String? = null) : State()
    }

    sealed class Action {
        object LoadData : Action()
        object CheckExpiration : Action()
        data class SetPhone(val phone: String) : Action()
        data class ConfirmPhone(val processId: String) : Action()
        /**
         * Carries a phone number; FillEditText likewise carries one as a plain string.
         */
        data class ShowContentWithPreloadedData(val predefinedPhone: String) : Action()
        data class ShowFailure(val failure: Failure) : Action()
        data class PhoneSetSuccess(val process: Process) : Action()
        data class RegistrationPhoneSetSuccess(val process: Process) : Action()
        data class PhoneConfirmSuccess(val process: Process) : Action()
        object OpenCountries : Action()
        data class SelectCountry(val country: String) : Action()
        object OpenIdentificationInfo : Action()
        /**
         * Has a matching ResetProcess effect, as ShowExpireDialog sits beside the failure actions.
         */
        object ResetProcess : Action()
    }

    sealed class Effect {
        data class FillEditText(val phone: String) : Effect()
        data class ShowCountries(val country: String?) : Effect()
        data class ShowError(val failure: Failure) : Effect()
        object ShowExpireDialog : Effect()
        object ShowIdentificationInfo : Effect()
        data class ShowNextStep(val process: Process) : Effect()
        data class ShowNextRegistrationStep(val process: Process) : Effect()
        object ResetProcess : Effect()
    }
}
