/*
 * Declares the state, action and effect types for a screen that loads info text for a process id
 * and accepts or denies it, without any logic of its own. State holds what is shown, Action
 * carries inputs and results, and Effect carries one-off screen events.
 */
package ru.evtatia.sdk.auth.qrAuth.info

import ru.evtatia.sdk.auth.api.model.Failure

object QrAuthInfo {

    sealed class State {

        object Loading : State() {
            /**
             * Without this override, an object's toString would print its class name plus a hash
             * code, so this yields just "Loading".
             */
            override fun toString(): String = this::class.java.simpleName
        }

        internal data class Content(
            val info: String
        ) : State()

        /**
         * ErrorInfo and ErrorAccept both wrap a Failure; separate types let consumers tell the two
         * error states apart.
         */
        internal data class ErrorInfo(
            val failure: Failure
        ) : State()

        internal data class ErrorAccept(
            val failure: Failure
        ) : State()
    }

    sealed class Action {

        internal data class LoadInfo(
            val processId: String
        ) : Action()

        internal data class LoadInfoSuccess(
            val info: String
        ) : Action()

        internal object AcceptSuccess : Action() {
            override fun toString(): String = this::class.java.simpleName
        }

        /**
         * LoadInfoError and LoadInfoFailure hold the same data and differ only by type.
         */
        internal data class LoadInfoError(
            val failure: Failure
        ) : Action()

        internal data class LoadInfoFailure(
            val failure: Failure
        ) : Action()

        internal data class AcceptError(
            val failure: Failure
        ) : Action()

        internal data class AcceptFailure(
            val failure: Failure
        ) : Action()

        /**
         * Close, Accept and Deny are public, unlike the internal actions, so code outside the
         * module can send them.
         */
        object Close : Action() {
            override fun toString(): String = this::class.java.simpleName
        }

        data class Accept(
        val processId: String
        ) : Action()

        object Deny : Action() {
            override fun toString(): String = this::class.java.simpleName
        }
    }

    sealed class Effect {

        object CloseScreen : Effect() {
            override fun toString(): String = this::class.java.simpleName
        }

        object ShowSuccessScreen : Effect() {
            override fun toString(): String = this::class.java.simpleName
        }

        /**
         * Failure defaults to null, so ShowFailureScreen() can be built without a cause.
         */
        data class ShowFailureScreen(
            val failure: Failure? = null
        ) : Effect()

    }
}
