/*
 * Passes the Submit action and the content's firstPassword to the interactor and returns the
 * Action it produces.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class SubmitPasswordRequest(
    private val logic: PasswordCreateBusinessLogic,
    private val action: PasswordCreate.Action,
    private val content: PasswordCreate.State.Content
) {
    suspend operator fun invoke(): PasswordCreate.Action =
        logic.interactor.submitPassword(action as PasswordCreate.Action.Submit, content.firstPassword)
}
