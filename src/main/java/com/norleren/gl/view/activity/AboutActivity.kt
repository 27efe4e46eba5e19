/*
 * Shows a single text view built from the about_version string, filled in with the app_name string
 * and the companion's VERSION constant.
 */
package com.norleren.gl.view.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norleren.gl.R

/** Shows the app's name and version. */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = getString(R.string.about_version, getString(R.string.app_name), VERSION) })
    }

    companion object {
        const val VERSION = "7.4.3"
    }
}
