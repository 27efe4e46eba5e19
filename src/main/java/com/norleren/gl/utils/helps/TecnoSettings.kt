/*
 * A guided activity with three steps: each button press tries to launch a settings or
 * power-management screen and shows the next instruction layout, and the third press finishes. The
 * first and last steps target fixed activity classes in other packages by name, and the middle
 * step uses a power usage action. clickStep alone tracks progress, and each new layout's button is
 * wired to onClick again.
 */
package com.norleren.gl.utils.helps

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.norleren.gl.R

import ui.ListDividerConfig

class TecnoSettings : AppCompatActivity(), View.OnClickListener {
    /**
     * Completed steps; it stays at 2 or below, since the final step returns before the increment.
     */
    private var clickStep = 0

    companion object {
        /**
         * Case-insensitive match on brand or manufacturer, or on a substring of the build
         * fingerprint.
         */
        fun isTecno(): Boolean {
            return (Build.BRAND.equals("tecno", true)
                    || Build.MANUFACTURER.equals("tecno", true)
                    || Build.FINGERPRINT.contains("tecno", true)
                    )
        }
    }

    // Each click opens the next system settings screen and shows the next instruction layout
    override fun onClick(v: View?) {
        when (clickStep) {
            0 -> {
                val i = Intent()
                i.addCategory("android.intent.category.DEFAULT")
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // An explicit component skips intent resolution; if that package or class is
                // absent on the device, startActivity throws, and this step only logs and still
                // moves on.
                i.component = ComponentName(
                    "com.transsion.powercenter",
                    "com.transsion.powercenter.view.AdvancedConfigActivity"
                )
                try {
                    startActivity(i)
                } catch (e: Exception) {
                    Log.wtf("SAMSUNG_FUCKING", e)
                }
                setContentView(R.layout.activity_tecno_settings_2)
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
                setContentView(R.layout.activity_tecno_settings_3)
            }
            2 -> {
                val i = Intent()
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // No category is added here; the explicit package and class name alone select the
                // target.
                i.setClassName(
                    "com.transsion.phonemaster",
                    "com.transsion.phone.boost.PhoneBoostActivity"
                )
                try {
                    startActivity(i)
                } catch (e: Exception) {
                    // A failure on the last step is also shown to the user as a short toast before
                    // the activity finishes.
                    Toast.makeText(
                        this,
                        "Приложение не может быть запущено",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    Log.wtf("SAMSUNG_FUCKING", e)
                }
                finish()
                return
            }
            else -> return
        }
        // The new layout's button is a fresh view, so it gets the listener again before the step
        // counter moves on.
        findViewById<Button>(R.id.btn_change_settings).setOnClickListener(this)
        clickStep += 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tecno_settings_1)
        findViewById<ConstraintLayout>(R.id.cont_root_settings).background = ListDividerConfig()
        findViewById<Button>(R.id.btn_change_settings).setOnClickListener(this)
    }
}
