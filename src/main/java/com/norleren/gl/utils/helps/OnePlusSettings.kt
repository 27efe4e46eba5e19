/*
 * An activity with a single step: it shows an instruction layout, and one button press tries to
 * open the system screen for ignoring battery optimization, then closes itself. The companion
 * check lets callers decide whether to show this screen at all, based on the device's build
 * properties.
 */
package com.norleren.gl.utils.helps

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.norleren.gl.R

import ui.ListDividerConfig

class OnePlusSettings : AppCompatActivity(), View.OnClickListener {
    companion object {
        /**
         * The comparisons ignore case, so "OnePlus" or "ONEPLUS" in the brand or manufacturer
         * matches, as does the word anywhere in the build fingerprint.
         */
        fun isOnePlus(): Boolean {
            return (Build.BRAND.lowercase().equals("oneplus", true)
                    || Build.MANUFACTURER.lowercase().equals("oneplus", true)
                    || Build.FINGERPRINT.lowercase().contains("oneplus", true)
                    )
        }
    }

    override fun onClick(v: View?) {
        val i = Intent()
        i.action = "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"
        i.addCategory("android.intent.category.DEFAULT")
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // If no activity handles this action, the error is only logged, and the activity still
            // finishes below.
            startActivity(i)
        } catch (e: Exception) {
            Log.wtf("SAMSUNG_FUCKING", e)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_huawei_settings)
        findViewById<ConstraintLayout>(R.id.cont_root_settings).background = ListDividerConfig()
        findViewById<Button>(R.id.btn_change_settings).setOnClickListener(this)
    }
}
