package com.norleren.gl.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norleren.gl.KGL

/**
 * The launcher: sends a user who is not signed in to AuthActivity, a signed-in user without a
 * family to FamilyActivity, and one with a family to MainActivity.
 */
open class SplashScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val kgl = application as KGL
        // Opened by an invite link, a signed-in user without a family joins the family it gave.
        if (intent?.data != null && kgl.self.id != null && kgl.refreshState < 0) kgl.self.famKey?.let { return JoinActivity.enterFamily(this, kgl, it) }
        val next = when {
            kgl.self.id == null -> AuthActivity::class.java
            kgl.refreshState < 0 -> FamilyActivity::class.java
            else -> MainActivity::class.java
        }
        startActivity(Intent(this, next).putExtras(intent.extras ?: Bundle()))
        finish()
    }
}
