/*
 * A guided activity with two steps: the first button press opens this app's details screen in
 * system settings and shows the second instruction layout, and the second press opens the power
 * usage screen and finishes. Unlike the variants with three steps, each branch does its own
 * listener re-wiring and counter update.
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

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.norleren.gl.R

import ui.ListDividerConfig

class VivoSettings : AppCompatActivity(), View.OnClickListener {
    /**
     * 0 before the first press and 1 after it; the when below does nothing for any other value.
     */
    private var clickStep = 0

    companion object {
        fun isVivo(): Boolean {
            // Case-insensitive match on brand or manufacturer, or on a substring of the build
            // fingerprint.
            return (Build.BRAND.equals("vivo", true)
                    || Build.MANUFACTURER.equals("vivo", true)
                    || Build.FINGERPRINT.contains("vivo", true)
                    )
        }
    }

    // Each click opens the next system settings screen and shows the next instruction layout
    override fun onClick(v: View?) {
        when (clickStep) {
            0 -> {
                val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package URI scopes the details screen to this app.
                i.data = Uri.parse("package:$packageName")
                i.addCategory("android.intent.category.DEFAULT")
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    startActivity(i)
                } catch (e: Exception) {
                    Log.wtf("SAMSUNG_FUCKING", e)
                }
                setContentView(R.layout.activity_vivo_settings_2)
                // The freshly inflated button needs the listener again, otherwise the second step
                // could never be reached.
                findViewById<Button>(R.id.btn_change_settings).setOnClickListener(this)
                clickStep+=1
            }
            1 -> {
                val i = Intent()
                i.action = "android.intent.action.POWER_USAGE_SUMMARY"
                i.addCategory("android.intent.category.DEFAULT")
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    startActivity(i)
                } catch (e: Exception) {
                    Log.wtf("SAMSUNG_FUCKING", e)
                }
                // Launch failures are only logged; the activity finishes either way.
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vivo_settings_1)
        findViewById<ConstraintLayout>(R.id.cont_root_settings).background = ListDividerConfig()
        findViewById<Button>(R.id.btn_change_settings).setOnClickListener(this)
    }
}
