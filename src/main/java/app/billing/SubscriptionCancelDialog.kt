/*
 * Dialog that cancels a paid plan through a Firebase callable function. onCreate inflates the
 * layout and wires the button, and a click routes by DialogType to cancelPurchase or
 * cancelSubscription. Both swap the button for a spinner and send the family key. The companion
 * builds handler closures around the dialog: the completion handler acts only on success, telling
 * the listener, showing a toast and dismissing. The failure handler tells the listener, hides the
 * spinner and brings the button back for another try.
 */
package app.billing

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import ui.addVideoBackground
import app.geoloc.ui.getKgl
import com.google.android.gms.tasks.Task
import com.google.firebase.functions.FirebaseFunctions
import com.norleren.gl.R

/**
 * The cancel listener comes from the companion because instance members can't be used in the
 * superclass constructor call.
 */
class SubscriptionCancelDialog(context: Context, private val type: DialogType): Dialog(context, true, dismissDialog())  {
    private var listener: DialogCallback? = null
    /**
     * Lookups are deferred and cached; the first access is in onCreate after setContentView, so
     * the views exist by then.
     */
    private val buttonLazy = lazy{ findViewById<TextView>(R.id.button_monitor_plus_cancel)}
    private val progressLazy = lazy{ findViewById<ProgressBar>(R.id.monitor_progress) }

    companion object{
        /**
         * A failed task only logs here; restoring the UI is left to the failure handler registered
         * alongside it.
         */
        private fun onSubscriptionCancelled(dialog: SubscriptionCancelDialog):(task: Task<*>) -> Unit{
            return {task: Task<*> ->
                Log.w("YOOKASSA", "isYooKassaPrem success ${task.isSuccessful} ${task.exception?.message}")
                if (task.isSuccessful){
                    dialog.listener?.onSuccess()
                    Toast.makeText(dialog.context, "Succeeded", Toast.LENGTH_LONG).show()
                    dialog.dismiss()
                    dialog.getProgress().visibility = View.GONE
                }
            }
        }
        private fun onSubscriptionCancelFailed(dialog: SubscriptionCancelDialog):(error: Exception) -> Unit{
            return {e: Exception ->
                dialog.listener?.onFailure()
                Toast.makeText(dialog.context, "Произошла ошибка", Toast.LENGTH_LONG).show()
                Log.w("YOOKASSA", "isYooKassaPrem failure: ${e.message}")
                dialog.getProgress().visibility = View.GONE
                dialog.getButton().visibility = View.VISIBLE
            }
        }
        /**
         * Same as the subscription completion handler but without logging.
         */
        private fun onPurchaseCancelled(dialog: SubscriptionCancelDialog):(task: Task<*>) -> Unit{
            return {task: Task<*> ->
                if (task.isSuccessful){
                    dialog.listener?.onSuccess()
                    Toast.makeText(dialog.context, "Succeeded", Toast.LENGTH_LONG).show()
                    dialog.dismiss()
                    dialog.getProgress().visibility = View.GONE
                }
            }
        }
        private fun onPurchaseCancelFailed(dialog: SubscriptionCancelDialog):(error: Exception) -> Unit{
            return {e: Exception ->
                dialog.listener?.onFailure()
                Toast.makeText(dialog.context, "Произошла ошибка", Toast.LENGTH_LONG).show()
                dialog.getProgress().visibility = View.GONE
                dialog.getButton().visibility = View.VISIBLE
            }
        }
        private fun dismissDialog():(DialogInterface) -> Unit {
            return{
                it.dismiss()
            }
        }
        /**
         * Any type other than PREMIUM goes to cancelSubscription.
         */
        private fun onButtonClick(dialog: SubscriptionCancelDialog):(View) -> Unit{
            return{
                if (dialog.type == DialogType.PREMIUM){
                    dialog.cancelPurchase()
                }
                else{
                    dialog.cancelSubscription()
                }
            }
        }
    }
    private fun getButton():TextView{
        return buttonLazy.value
    }
    private fun getProgress():ProgressBar{
        return progressLazy.value
    }

    /**
     * Hiding the button before the call keeps it from being tapped again while the request is in
     * flight.
     */
    private fun cancelSubscription(){
        getProgress().visibility = View.VISIBLE
        getButton().visibility = View.GONE
        FirebaseFunctions.getInstance().getHttpsCallable("cancelMonitorSub")
            .call(
                mapOf(
                "famKey" to context.getKgl().familyKey
            )
            )
            .addOnCompleteListener(onSubscriptionCancelled(this))
            .addOnFailureListener(onSubscriptionCancelFailed(this))

    }
    private fun cancelPurchase(){
        getProgress().visibility = View.VISIBLE
        getButton().visibility = View.GONE
        // Same flow as cancelSubscription, calling the cancelPurchase function with the same
        // payload and its own pair of handlers.
        FirebaseFunctions.getInstance().getHttpsCallable("cancelPurchase")
            .call(
                mapOf(
                    "famKey" to context.getKgl().familyKey
                )
            )
            .addOnCompleteListener(onPurchaseCancelled(this))
            .addOnFailureListener(onPurchaseCancelFailed(this))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before getButton, since the lazy lookups need the inflated views.
        setContentView(R.layout.payment_cancel_dialog)
        getButton().setOnClickListener(onButtonClick(this))
        val mFrameLayout = findViewById<FrameLayout>(R.id.payment_cancel_cont)
        // !! throws if the layout lacks this container.
        mFrameLayout!!.addVideoBackground(R.raw.monitor_landscape)
    }

    /**
     * Replaces any earlier listener. With none set, the handlers skip the callbacks but still
     * update the UI.
     */
    fun setListener(list: DialogCallback){
        listener = list
    }
}
