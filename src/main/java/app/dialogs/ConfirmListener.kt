package app.dialogs

/**
 * The user's answer in ConsentBottomSheetDialog.
 */
interface ConfirmListener {
    fun onAccept()
    fun onDecline()
}
