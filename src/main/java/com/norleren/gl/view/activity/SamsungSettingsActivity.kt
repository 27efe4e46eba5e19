/*
 * Guides the user through a fixed series of vendor battery and optimization screens, one per tap
 * on button_next. onClick opens the system screen for the current clickStep by explicit
 * ComponentName, swaps in the next instruction layout through showStep, then advances clickStep.
 * Android 13 and newer runs steps 0 to 3 and ends on this app's details page, while older versions
 * stop after step 2. Insets caught once in onCreate are kept in systemInsets, so each replaced
 * layout gets the same padding. isSamsungDevice is a static check usable without an instance.
 */
package com.norleren.gl.view.activity

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.norleren.gl.R
import drawables.ListDividerConfig
import java.util.Locale

class SamsungSettingsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Null until the first insets dispatch. Until then the padding code falls back to 10 pixels
     * top and bottom.
     */
    private var systemInsets: Insets? = null

    // Index of the setup step shown next
    private var clickStep: Int = 0

    /**
     * TIRAMISU is API 33. This flag picks both the layouts and the target screens throughout.
     */
    private val isAndroid13OrNewer: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(if (isAndroid13OrNewer) R.layout.activity_samsung_a13 else R.layout.activity_samsung)
        val layout = findViewById<ConstraintLayout>(R.id.layout_parent)
        layout.background = ListDividerConfig()
        // The listener is attached only to the first layout's root, which showStep discards, so
        // later layouts reuse the stored insets. The insets are returned unconsumed so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(layout) { _, insets ->
            systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            layout.updatePadding(0, systemInsets?.top ?: 10, 0, systemInsets?.bottom ?: 10)
            insets
        }
        findViewById<Button>(R.id.button_next).setOnClickListener(this)
    }

    companion object {
        fun isSamsungDevice(): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Build.MANUFACTURER.lowercase(
                Locale.ENGLISH
            ) == "samsung"
    }

    override fun onClick(v: View?) {
        // Each step opens a screen and then shows the next instruction. Step 0 opens the score
        // board and shows step2. Step 1 opens the battery screen and shows step3. Step 2 opens the
        // battery screen on Android 13+ and shows step4, or opens the advanced battery menu on
        // older versions and finishes. Step 3 opens app details and finishes.
        when(clickStep) {
            0 -> {
                if (isAndroid13OrNewer) {
                    // The explicit component may be absent on a given device, and startActivity
                    // then throws. The error is only logged and the step still advances, so the
                    // user is not stuck on it.
                    try {
                        startActivity(Intent().apply {
                            addCategory(Intent.CATEGORY_DEFAULT)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            component = ComponentName(
                                "com.samsung.android.lool",
                                "com.samsung.android.sm.score.ui.ScoreBoardActivity"
                            )
                        })
                    } catch (e: Exception) {
                        Log.wtf("SAMSUNG_FUCKING", e)
                    }
                } else {
                    try {
                        startActivity(Intent().apply {
                            addCategory(Intent.CATEGORY_DEFAULT)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            component = ComponentName(
                                "com.samsung.android.lool",
                                "com.samsung.android.sm.score.ui.ScoreBoardActivity"
                            )
                        })
                    } catch (e: Exception) {
                        Log.wtf("SAMSUNG_EXCEPTION", e)
                    }
                }
                showStep(R.layout.activity_samsung_step2)
            }
            1 -> {
                try {
                    startActivity(Intent().apply {
                        addCategory(Intent.CATEGORY_DEFAULT)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        component = ComponentName(
                            "com.samsung.android.lool",
                            "com.samsung.android.sm.battery.ui.BatteryActivity"
                        )
                    })
                } catch (e: Exception) {
                    Log.wtf("SAMSUNG_EXCEPTION", e)
                }
                showStep(if (isAndroid13OrNewer) R.layout.activity_samsung_step3_a13 else R.layout.activity_samsung_step3)
            }
            2 -> {
                try {
                    startActivity(Intent().apply {
                        addCategory(Intent.CATEGORY_DEFAULT)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        component = if (isAndroid13OrNewer) {
                            ComponentName(
                                "com.samsung.android.lool",
                                "com.samsung.android.sm.battery.ui.BatteryActivity"
                            )
                        } else {
                            ComponentName(
                                "com.samsung.android.lool",
                                "com.samsung.android.sm.battery.ui.BatteryAdvancedMenuActivity"
                            )
                        }
                    })
                } catch (e: Exception) {
                    Log.wtf("SAMSUNG_EXCEPTION", e)
                }
                if (isAndroid13OrNewer) {
                    showStep(R.layout.activity_samsung_step4)
                } else {
                    // Returning here skips clickStep++, which no longer matters because the
                    // activity is ending.
                    finish()
                    return
                }
            }

            3 -> {
                try {
                    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        // A package: URI with this app's own package name opens its details page.
                        data = Uri.parse("package:$packageName")
                    })
                } catch (e: Exception) {
                    Log.wtf("SAMSUNG_FUCKING", e)
                }
                finish()
                return
            }

            else -> return
        }
        // Reached only by steps that showed a new layout, so the next tap runs the step belonging
        // to the layout now on screen.
        clickStep++
    }

    private fun showStep(@LayoutRes layout: Int) {
        // Every layout passed here must contain layout_parent and button_next, as both lookups are
        // used without null checks.
        setContentView(layout)
        findViewById<ConstraintLayout>(R.id.layout_parent).also {
            it.background = ListDividerConfig()
            // setContentView built new views, so the background and the stored-inset padding must
            // be set again. The 10-pixel fallback applies if no insets were dispatched yet.
            it.updatePadding(0, systemInsets?.top ?: 10, 0, systemInsets?.bottom ?: 10)
        }
        findViewById<Button>(R.id.button_next).setOnClickListener(this)
    }
}
