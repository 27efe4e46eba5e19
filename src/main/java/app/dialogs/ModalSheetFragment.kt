package app.dialogs

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The bottom sheet SignInDialog opens when the user chooses to sign up.
 */
class ModalSheetFragment : BottomSheetDialogFragment()
