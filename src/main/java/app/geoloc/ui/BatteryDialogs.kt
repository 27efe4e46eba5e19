package app.geoloc.ui

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import app.geoloc.R

/**
 * Guides the user to a system screen that keeps background location alive on MIUI. The "action"
 * argument picks the step: 3 autostart, 2 battery saver, 4 (Android 12+) the app's settings
 * where unused-app restrictions are turned off. The callback gets true when the user opened the
 * screen, false when the dialog was dismissed.
 */
class BatteryOptimizationDialog : DialogFragment() {
    private var resultCallback: ((Boolean) -> Unit)? = null
    private var opened = false

    fun setResultCallback(callback: ((Boolean) -> Unit)?) {
        resultCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val message = when (arguments?.getInt("action")) {
            3 -> R.string.battery_dialog_autostart
            2 -> R.string.battery_dialog_saver
            else -> R.string.battery_dialog_unused_app
        }
        return AlertDialog.Builder(activity)
            .setTitle(R.string.battery_dialog_title)
            .setMessage(message)
            .setPositiveButton(R.string.battery_dialog_open) { _, _ ->
                opened = true
                openSettings()
            }
            .setNegativeButton(R.string.battery_dialog_later, null)
            .create()
    }

    private fun openSettings() {
        val pkg = activity.packageName
        val intent = when (arguments?.getInt("action")) {
            3 -> Intent().setComponent(
                ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
            )
            2 -> Intent().setComponent(ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"))
                .putExtra("package_name", pkg)
                .putExtra("package_label", activity.applicationInfo.loadLabel(activity.packageManager))
            else -> appDetails(pkg)
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(appDetails(pkg))
        } catch (e: SecurityException) {
            startActivity(appDetails(pkg))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        resultCallback?.invoke(opened)
    }

    companion object {
        fun isXiaomi(): Boolean =
            listOf(Build.MANUFACTURER, Build.BRAND).any { it.equals("xiaomi", true) || it.equals("redmi", true) || it.equals("poco", true) }

        /** The steps are MIUI screens. */
        fun isSupported(): Boolean = isXiaomi()

        internal fun appDetails(pkg: String) =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$pkg"))
    }
}

/**
 * For makers known to stop background apps that have no in-app guide: points the user at the
 * maker's page on dontkillmyapp.com. callback gets true when the page was opened.
 */
class DontKillMyAppDialog : DialogFragment() {
    var callback: ((Boolean) -> Unit)? = null
    private var opened = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.battery_dialog_title)
            .setMessage(activity.getString(R.string.dont_kill_dialog_message, Build.MANUFACTURER))
            .setPositiveButton(R.string.battery_dialog_open) { _, _ ->
                opened = true
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://dontkillmyapp.com/" + maker())))
                } catch (e: ActivityNotFoundException) {
                    startActivity(BatteryOptimizationDialog.appDetails(activity.packageName))
                }
            }
            .setNegativeButton(R.string.battery_dialog_later, null)
            .create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.invoke(opened)
    }

    companion object {
        private val makers = listOf("asus", "meizu", "oppo", "nokia", "sony", "lenovo", "wiko", "htc", "motorola", "blackview", "ulefone")

        private fun maker() = Build.MANUFACTURER.lowercase()

        fun isUnsupportedDevice(): Boolean = maker() in makers
    }
}
