/*
 * Turns a ShowContentWithPreloadedData action into a FillEditText effect carrying its predefined
 * phone, then shows that effect.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter

class FillPredefinedPhoneEffect(private val logic: PhoneEnterBusinessLogic, private val action: PhoneEnter.Action) {
    /**
     * Needs that exact action subtype; another one throws ClassCastException at the cast.
     */
    suspend operator fun invoke(): Unit = logic.showEffect(PhoneEnter.Effect.FillEditText((action as PhoneEnter.Action.ShowContentWithPreloadedData).predefinedPhone))
}
