/*
 * Exception whose message is "Wrong Outcome state: " followed by the given state.
 */
package spay.payment

internal data class WrongOutcomeState(val state: String) : IllegalStateException("Wrong Outcome state: $state")
