/*
 * Dialog that shows a numeric family join code and shares it as an invite link. onCreate does a
 * one-shot read of the family's tempKey node. An existing code is shown and its time is refreshed.
 * A missing code or a failed read calls createFamilyCode. createFamilyCode maps a new code to the
 * family key under /temp, then publishes the code and time on the family. listenerHandle holds the
 * active listener; it is closed after the first result and again in onStop.
 */
package app.dialogs

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import app.core.FirebaseEnvironment
import app.core.ValueListenerHandle
import ui.addVideoBackground
import util.getSettings
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.KGL
import com.norleren.gl.R
import java.io.Closeable
import java.security.SecureRandom

/**
 * The dialog can be cancelled, and its cancel listener just dismisses it.
 */
class FamilyCodeDialog constructor(context: Context) :
    android.app.Dialog(
        context,
        true,
        { dialog -> dialog.dismiss() }) {
    // Holds the listener that watchFamilyCode registered; it is closed after the first snapshot or
    // error, and in onStop.
    private var listenerHandle: Closeable? = null
    // Looks up the view on first access, so it must not be read before setContentView in onCreate.
    private val codeView by lazy {
        findViewById<TextView>(R.id.codeView)
    }

    private fun createFamilyCode() {

        val db = FirebaseEnvironment.instance.databaseReference

        // nextInt(899999) gives 0..899998, so codeInt spans 100000..999998; for example, 0 gives
        // 100000.
        val codeInt = SecureRandom().nextInt(899999) + 100000
        // A positive environmentIndex is put in front of the code; for example, index 2 and 123456
        // give "2123456".
        val oddity = FirebaseEnvironment.instance.environmentIndex
        val code = if (oddity > 0) {
            "$oddity" + codeInt.toString()
        } else {
            codeInt.toString()
        }

        // If the app instance or family key is gone, the method returns without writing and does
        // not retry.
        val innerApp =
            KGL.instanceRef?.get() ?: return

        val familyKey = innerApp.familyKey ?: return

        // Map the code to the family key, then publish it on the family; retry with a new code on failure
        // unless the write is denied
        db.child("/temp/$code").setValue(familyKey) { error, r ->
            if (error == null) {
                // The code is shown only after the /temp mapping is written.
                codeView.text = code
                val value = mapOf("code" to code, "time" to System.currentTimeMillis())
                // Saving code and time on the family is what watchFamilyCode reads when the dialog
                // opens again.
                db.child("/families/$familyKey/tempKey").setValue(value)
            } else if (error.code != DatabaseError.PERMISSION_DENIED) {
                createFamilyCode()
            }
        }
    }

    // Returns null when the app instance or family key is missing, and shareInvite still formats
    // the text with that null.
    private fun buildInviteLink(): String? {
        val innerApp =
            KGL.instanceRef?.get() ?: return null

        val familyKey = innerApp.familyKey ?: return null
        return "https://links.example/i/$familyKey"
    }

    private fun watchFamilyCode() {
        val db = FirebaseEnvironment.instance.databaseReference
        // Unlike createFamilyCode, this does not return when the key is null; a null key shows up
        // as "null" in the path.
        val familyKey = KGL.instanceRef?.get()?.familyKey
        // The time write changes the watched node, so this flag keeps the refresh to a single
        // write.
        var updateRequest = true

        val query = db.child("/families/$familyKey/tempKey")
        val listener = query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val code = snapshot.child("code")?.value as? String
                // A missing node or a code that is not a String counts as no code, so the listener
                // is closed and a new code is made.
                if (!snapshot.exists() || code == null) {
                    listenerHandle?.close()
                    createFamilyCode()
                    return
                }
                codeView.text = code
                if (updateRequest) {
                    db.child("/families/$familyKey/tempKey/time")
                        .setValue(System.currentTimeMillis())
                    updateRequest = false
                }
                // Closing after the first valid snapshot makes the watch a one-shot read.
                listenerHandle?.close()
            }

            override fun onCancelled(error: DatabaseError) {
                // A cancelled read also falls back to making a fresh code.
                listenerHandle?.close()
                createFamilyCode()
            }
        })
        // Set after registration; the callbacks close the listener through this handle.
        listenerHandle = ValueListenerHandle(listener, query)
    }

    private fun shareInvite() {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            // The shared text fills invite_link_format with the invite link and the code currently
            // shown.
            val inviteLink = context!!.resources
                .getString(R.string.invite_link_format, buildInviteLink(), codeView.text.toString())
            putExtra(Intent.EXTRA_TEXT, inviteLink)
            type = "text/plain"
        }

        val shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share_invite))
        context!!.startActivity(shareIntent)
        // The sent_invite event is logged after the chooser starts, whether or not the user
        // completes the share.
        context.getSettings().logEvent("sent_invite", null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.family_code_dialog)

        val parent = findViewById<FrameLayout>(R.id.videoContainer)
        parent!!.addVideoBackground(R.raw.family_code)
        findViewById<View>(R.id.shareInvite).setOnClickListener { shareInvite() }
        // Starts blank until the watch or a new code fills it.
        codeView.text = ""
        watchFamilyCode()
    }

    override fun onStop() {
        super.onStop()
        // A createFamilyCode write already in flight can still set codeView after the dialog has
        // stopped.
        listenerHandle?.close()
        listenerHandle = null
    }
}
