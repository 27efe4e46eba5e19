/*
 * Adapts a CallbackOwner into a no-argument function that runs its callback.
 */
package spay.payment

class CallbackInvokeLambda(private val owner: CallbackOwner) : () -> Unit {
    override fun invoke() {
        owner.callback()
    }
}
