package app.common

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.norleren.gl.R

/**
 * The app's explanation dialog: [type] picks its text, and for the wizard's steps what its button
 * opens (0 location permission, 10 battery saver settings, 12 draw-over-apps settings); in its
 * warning form it tells of a problem on the phone of the member set with setMemberName. [callback]
 * gets true when the button opened what the step needs, false when the dialog was dismissed, so
 * that the wizard goes on to its next step.
 */
@Suppress("DEPRECATION")
class LoadingDialog() : DialogFragment() {
    private var callback: ((Boolean) -> Unit)? = null

    constructor(type: Long, isWarning: Boolean = false, callback: ((Boolean) -> Unit)? = null) : this() {
        arguments = Bundle().apply { putLong("type", type); putBoolean("isWarning", isWarning) }
        this.callback = callback
    }
    constructor(type: Int, callback: (Boolean) -> Unit) : this(type.toLong(), false, callback)
    constructor(type: Int) : this(type.toLong())

    // Kept in the arguments, so that the framework can make the dialog again after a rotation or
    // a restore; the callback is not kept.
    private val type get() = arguments.getLong("type")
    private val isWarning get() = arguments.getBoolean("isWarning")
    private val memberName get() = arguments.getString("memberName", "")
    private var opened = false

    fun setMemberName(name: String) {
        arguments.putString("memberName", name)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity).setMessage(getString(message(), memberName))
        if (isWarning || type !in listOf(0L, 10L, 12L)) return builder.setPositiveButton(android.R.string.ok, null).create()
        return builder.setPositiveButton(if (type == 0L) R.string.explain_allow else R.string.battery_dialog_open) { _, _ ->
            opened = true
            open()
        }.setNegativeButton(R.string.battery_dialog_later, null).create()
    }

    private fun message(): Int = if (isWarning) when (type) {
        0L -> R.string.warning_location_permission
        1L -> R.string.warning_location_off
        8L -> R.string.warning_microphone
        10L -> R.string.warning_battery_saver
        13L -> R.string.warning_wifi_scan
        14L -> R.string.warning_radio_service
        else -> R.string.loading_warning
    } else when (type) {
        0L -> R.string.explain_location
        2L -> R.string.explain_share_location
        4L -> R.string.explain_baby_monitor
        5L -> R.string.explain_radio_off
        7L -> R.string.explain_watch
        8L -> R.string.explain_walkie_talkie
        9L -> R.string.explain_radio_off_iphone
        10L -> R.string.explain_battery_saver
        12L -> R.string.explain_overlay
        else -> R.string.loading_warning
    }

    /** What the wizard's steps need: the location permission, battery saver or draw-over-apps settings. */
    private fun open() = when (type) {
        0L -> activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 123)
        10L -> startActivity(Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS))
        else -> startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.invoke(opened)
    }
}
