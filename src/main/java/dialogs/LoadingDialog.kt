/*
 * Lets the dialogs package refer to app.common's LoadingDialog.
 */
package dialogs

typealias LoadingDialog = app.common.LoadingDialog
