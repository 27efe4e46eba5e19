package spay.payment

internal class CloseActivityAction(private val host: HostFragment) : () -> Unit {
    override fun invoke() {
        // Does nothing if the fragment is not attached to an activity.
        host.activity?.finish()
    }
}
