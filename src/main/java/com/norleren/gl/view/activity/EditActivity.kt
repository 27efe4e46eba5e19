/*
 * Shows the profile editor: a name field and photo and save buttons, or, with the logout action,
 * signs out and returns to the launcher. A photo comes from one of the role's avatar drawables or
 * from an image the user picks in another app. Either way, savePhoto compresses it and uploads it
 * to Firebase Storage under the family key and user id. Saving the name updates the in-memory
 * user, the stored UserData name and the server copy through send(), then closes the screen.
 */
package com.norleren.gl.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.dorvofen.PhotoPickerDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import java.io.ByteArrayOutputStream

/**
 * The user's profile: name and photo. With the extra action "logout" it signs out instead and
 * goes back to the launcher.
 */
class EditActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val kgl = application as KGL
        // CLEAR_TASK with NEW_TASK empties the back stack, so the signed-out user cannot go back
        // to screens of the old session; return finish() stops onCreate before any views are
        // built.
        if (intent.getStringExtra("action") == "logout") {
            FirebaseAuth.getInstance().signOut()
            UserData.clearAll(this)
            startActivity(Intent(this, SplashScreen::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            return finish()
        }
        val name = EditText(this).apply { id = R.id.edit_name; setText(kgl.self.name) }
        val photo = Button(this).apply {
            setText(R.string.edit_photo)
            setOnClickListener { pickPhoto(kgl) }
        }
        val save = Button(this).apply {
            setText(R.string.edit_save)
            // The name is trimmed here, so a name of only spaces reaches save as empty.
            setOnClickListener { save(kgl, name.text.toString().trim()) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(name)
            addView(photo)
            addView(save)
        })
    }

    /** The avatars for the user's role, after the "pick an image" cell (tag -1). */
    @Suppress("DEPRECATION")
    private fun pickPhoto(kgl: KGL) {
        val picker = PhotoPickerDialog()
        picker.setClickListener { cell ->
            picker.dismiss()
            // A negative tag opens the system content picker, whose answer returns through
            // onActivityResult under PICK_IMAGE; any other tag indexes the avatar array for the
            // role, kids when role is true.
            val index = cell.tag as Int
            if (index < 0) {
                startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
                return@setClickListener
            }
            val avatars = resources.obtainTypedArray(if (kgl.self.role) R.array.avatars_kid else R.array.avatars_parent)
            val avatar = ContextCompat.getDrawable(this, avatars.getResourceId(index, 0))!!
            // The typed array is recycled once the resource id is read; the drawable is then
            // rendered at PHOTO_SIZE by PHOTO_SIZE, 256 by 256.
            avatars.recycle()
            savePhoto(kgl, avatar.toBitmap(PHOTO_SIZE, PHOTO_SIZE))
        }
        picker.show(fragmentManager, "photo")
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other request codes, a cancelled pick or a result without a URI are ignored, and nothing
        // is uploaded.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || uri == null) return
        // Cropped and scaled to the avatars' size, as the markers show it.
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            ?.let { savePhoto(application as KGL, ThumbnailUtils.extractThumbnail(it, PHOTO_SIZE, PHOTO_SIZE)) }
    }

    /** Stored where the members' markers load photos from; the user's cached picture is dropped. */
    private fun savePhoto(kgl: KGL, photo: Bitmap) {
        // PNG is lossless, so the quality value 100 has no effect on the output. The upload is
        // started but not awaited, and its outcome is not checked.
        val bytes = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        KGL.bitmapCache.remove(kgl.selfId)
        FirebaseStorage.getInstance().getReferenceFromUrl("gs://member-photos.example")
            .child(kgl.familyKey).child(kgl.selfId).putBytes(bytes)
    }

    private fun save(kgl: KGL, newName: String) {
        // An empty name keeps the screen open with a message, and nothing is sent.
        if (newName.isEmpty()) {
            Toast.makeText(this, R.string.edit_name_empty, Toast.LENGTH_SHORT).show()
            return
        }
        // The in-memory user is updated before send(), so the server gets the new name.
        kgl.self.name = newName
        UserData.userName = newName
        kgl.self.send()
        finish()
    }

    companion object {
        private const val PICK_IMAGE = 1
        private const val PHOTO_SIZE = 256
    }
}
