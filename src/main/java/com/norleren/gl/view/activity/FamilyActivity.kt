package com.norleren.gl.view.activity

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.core.FirebaseEnvironment
import app.family.ui.FamilyActionsFragment
import br.com.simplepass.loadingbutton.customViews.CircularProgressButton
import com.norleren.gl.KGL

/**
 * Create a family or join one: hosts FamilyActionsFragment.
 */
class FamilyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(container.id, FamilyActionsFragment()).commit()
        }
    }

    /** Joins an existing family. */
    fun onDisconnectClicked(button: Button) {
        startActivity(Intent(this, JoinActivity::class.java))
    }

    /** Creates a new family with the user as its first member, then opens the map. */
    fun onActivateClicked(button: CircularProgressButton) {
        val kgl = application as KGL
        val key = FirebaseEnvironment.databaseReference.child("families").push().key ?: return
        button.startAnimation()
        // MapActivity shows the invite sheet once for a new family.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isNewFamily", true).apply()
        JoinActivity.enterFamily(this, kgl, key)
    }
}
