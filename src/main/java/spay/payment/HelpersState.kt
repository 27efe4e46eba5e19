/*
 * Data class wrapping Helpers as an ErrorState subtype.
 */
package spay.payment

data class HelpersState(val helpers: Helpers) : ErrorState()
