/*
 * Forwards the granted or denied permission broadcast action to the handler's callback and then
 * unregisters itself, so it serves one result; other actions are ignored and leave it registered.
 */
package spay.payment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PermissionResultReceiver(
    private val result: PermissionResultHandler
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "action_permissions_granted" -> {
                with(result) {
                    callback("action_permissions_granted")
                }
                context.unregisterReceiver(this)
            }

            "action_permissions_denied" -> {
                with(result) {
                    callback("action_permissions_denied")
                }
                context.unregisterReceiver(this)
            }
        }
    }

}
