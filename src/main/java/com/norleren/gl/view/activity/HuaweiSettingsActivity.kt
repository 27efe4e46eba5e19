/*
 * Shows a guide screen whose one button opens the vendor's protected-apps screen through an
 * explicit component. The screen then closes whether or not that screen could be opened. The
 * companion's checks compare the device's manufacturer and brand without regard to case, and
 * isSupported gives the same answer as isHuawei.
 */
package com.norleren.gl.view.activity

import android.content.ComponentName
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

/**
 * The Huawei battery guide: one button opens the vendor's protected-apps screen, where the app is
 * allowed to run in the background.
 */
class HuaweiSettingsActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_huawei_settings)
        findViewById<ConstraintLayout>(R.id.cont_root_settings).background = ListDividerConfig()
        findViewById<Button>(R.id.btn_change_settings).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val intent = Intent().setComponent(
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If the device has no such component, startActivity throws; the error is only logged, and
        // the guide still closes below.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Log.w("HuaweiSettings", e)
        }
        finish()
    }

    companion object {
        fun isHuawei(): Boolean =
            Build.MANUFACTURER.equals("huawei", true) || Build.BRAND.equals("huawei", true)

        fun isSupported(): Boolean = isHuawei()
    }
}
