package com.norleren.gl.view.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.dorvofen.PhotoPickerDialog
import com.google.firebase.auth.FirebaseAuth
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData

/**
 * The user's profile: name and photo. With the extra action "logout" it signs out instead and
 * goes back to the launcher.
 */
class EditActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val kgl = application as KGL
        if (intent.getStringExtra("action") == "logout") {
            FirebaseAuth.getInstance().signOut()
            UserData.clearAll(this)
            startActivity(Intent(this, SplashScreen::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            return finish()
        }
        val name = EditText(this).apply { id = R.id.edit_name; setText(kgl.self.name) }
        val photo = Button(this).apply {
            setText(R.string.edit_photo)
            @Suppress("DEPRECATION")
            setOnClickListener { PhotoPickerDialog().show(fragmentManager, "photo") }
        }
        val save = Button(this).apply {
            setText(R.string.edit_save)
            setOnClickListener { save(kgl, name.text.toString().trim()) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(photo)
            addView(save)
        })
    }

    private fun save(kgl: KGL, newName: String) {
        if (newName.isEmpty()) {
            Toast.makeText(this, R.string.edit_name_empty, Toast.LENGTH_SHORT).show()
            return
        }
        kgl.self.name = newName
        UserData.userName = newName
        kgl.self.send()
        finish()
    }
}
