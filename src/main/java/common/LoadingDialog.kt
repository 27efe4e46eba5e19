/*
 * Lets package common use app.common.LoadingDialog under the same name.
 */
package common

typealias LoadingDialog = app.common.LoadingDialog
