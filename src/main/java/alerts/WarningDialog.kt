package alerts

import app.common.LoadingDialog

/** The dialog about a member's location problem [code]: the explanation dialog in its warning form. */
@Suppress("FunctionName", "DEPRECATION")
fun WarningDialog(code: Long, cancelable: Boolean = true): LoadingDialog =
    LoadingDialog(code, isWarning = true).apply { isCancelable = cancelable }
