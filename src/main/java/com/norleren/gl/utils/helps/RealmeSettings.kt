/*
 * A guided activity with three steps: each button press launches a system settings screen and
 * swaps in the next instruction layout, and the third press finishes the activity. clickStep is
 * the only state and records how many steps have run. onCreate shows the first layout and wires
 * the button, and every later layout needs the listener wired again.
 */
package com.norleren.gl.utils.helps

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.norleren.gl.R

import ui.ListDividerConfig

class RealmeSettings : AppCompatActivity(), View.OnClickListener {
    /**
     * Counts completed steps and never exceeds 2, because the final step returns before the
     * increment at the end of onClick.
     */
    private var clickStep = 0

    companion object {
        /**
         * Matches brand or manufacturer ignoring case, or any case-insensitive occurrence in the
         * build fingerprint.
         */
        fun isRealme(): Boolean {
            return (Build.BRAND.equals("realme", true)
                    || Build.MANUFACTURER.equals("realme", true)
                    || Build.FINGERPRINT.contains("realme", true)
                    )
        }
    }

    // Each click opens the next system settings screen and shows the next instruction layout
    override fun onClick(v: View?) {
        when (clickStep) {
            0 -> {
                val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package URI points the app details screen at this app rather than at some
                // other package.
                i.data = Uri.parse("package:$packageName")
                i.addCategory("android.intent.category.DEFAULT")
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    startActivity(i)
                } catch (e: Exception) {
                    Log.wtf("SAMSUNG_FUCKING", e)
                }
                setContentView(R.layout.activity_realme_settings_2)
            }
            1 -> {
                var i = Intent()
                i.action = "android.intent.action.POWER_USAGE_SUMMARY"
                i.addCategory("android.intent.category.DEFAULT")
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    startActivity(i)
                } catch (e: Exception) {
                    Log.wtf("SAMSUNG_FUCKING", e)
                }
                setContentView(R.layout.activity_realme_settings_3)
            }
            2 -> {
                val i = Intent()
                i.action = "android.intent.action.POWER_USAGE_SUMMARY"
                i.addCategory("android.intent.category.DEFAULT")
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    startActivity(i)
                } catch (e: Exception) {
                    // Only the last step tells the user about a launch failure; the earlier steps
                    // just log it and still advance.
                    Toast.makeText(
                        this,
                        "Приложение не может быть запущено",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    Log.wtf("SAMSUNG_FUCKING", e)
                }
                // Finishing and returning skips the listener re-wiring and the counter increment
                // below.
                finish()
                return
            }
            else -> return
        }
        // setContentView replaced the previous button with a new view, so the new layout's button
        // needs the listener before the step counter advances.
        findViewById<Button>(R.id.btn_change_settings).setOnClickListener(this)
        clickStep += 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_realme_settings_1)
        findViewById<ConstraintLayout>(R.id.cont_root_settings).background = ListDividerConfig()
        findViewById<Button>(R.id.btn_change_settings).setOnClickListener(this)
    }
}
