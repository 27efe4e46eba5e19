/*
 * When invoked, asks the business logic to show the country picker, starting from the content's
 * selected country.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter

internal class ShowCountriesCoroutine(
    private val logic: PhoneEnterBusinessLogic,
    private val content: PhoneEnter.State.Content
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Nothing is returned, so this step emits an effect and no follow-up action.
        logic.showEffect(PhoneEnter.Effect.ShowCountries(content.selectedCountry))
    }
}
