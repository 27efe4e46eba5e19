/*
 * Uses the same layout and root background as the other battery guide. The one button opens the
 * system battery optimization list, and the screen then closes whether or not that list could be
 * opened.
 */
package com.norleren.gl.view.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.norleren.gl.R
import ui.ListDividerConfig

/**
 * The Pixel battery guide: one button opens the battery optimization list, where the app is
 * allowed to run in the background.
 */
class PixelSettingsActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_huawei_settings)
        findViewById<ConstraintLayout>(R.id.cont_root_settings).background = ListDividerConfig()
        findViewById<Button>(R.id.btn_change_settings).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A device without that settings screen makes startActivity throw; the error is only
        // logged, and the guide still closes.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Log.w("PixelSettings", e)
        }
        finish()
    }

}
