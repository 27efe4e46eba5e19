/*
 * Asks the interactor held by the business logic to generate a password and returns the resulting
 * Action.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class GeneratePasswordRequest(
    private val logic: PasswordCreateBusinessLogic
) {
    suspend operator fun invoke(): PasswordCreate.Action = logic.interactor.generatePassword()
}
