package com.norleren.gl.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.core.FirebaseEnvironment
import app.family.ui.JoinCodeFragment
import app.family.ui.JoinPromptFragment
import app.family.ui.QrScanFragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.Containers.FamilyGroup
import com.norleren.gl.KGL
import com.norleren.gl.R

/**
 * Joins a family by its code, its QR code or nearby pairing (one fragment each).
 */
class JoinActivity : AppCompatActivity() {
    private lateinit var container: FrameLayout
    /** The environment the user had before typing: a refused code goes back to it. */
    private val before = FirebaseEnvironment.environment
    /** Set once a code has joined a family: later answers to this screen are ignored. */
    private var joined = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this).apply { id = View.generateViewId() }
        val tabs = LinearLayout(this)
        listOf(
            getString(R.string.join_by_code) to { JoinCodeFragment() },
            getString(R.string.join_by_qr) to { QrScanFragment() },
            getString(R.string.join_nearby) to { JoinPromptFragment() }
        ).forEach { (label, fragment) ->
            tabs.addView(Button(this).apply { text = label; setOnClickListener { show(fragment()) } },
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        if (savedInstanceState == null) show(JoinCodeFragment())
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(container.id, fragment).commit()
    }

    /** Joins with a typed code; an empty one shows the wrong-code message. */
    fun joinWithCode(code: String, progress: ProgressBar) {
        val trimmed = code.trim()
        if (trimmed.isEmpty()) return wrongCode(progress)
        joinCircle(trimmed, progress)
    }

    private fun wrongCode(progress: ProgressBar) {
        progress.visibility = View.GONE
        Toast.makeText(this, R.string.wrong_code, Toast.LENGTH_SHORT).show()
    }

    /**
     * Joins the family whose invite code this is (typed, scanned from its QR or sent by nearby
     * pairing) and opens the map. The code is looked up under /temp/<code>; a seven-digit code
     * carries the environment index in its first digit. An unknown code shows the wrong-code
     * message.
     */
    fun joinCircle(code: String, progress: ProgressBar) {
        fun refused() { if (!joined) { FirebaseEnvironment.environment = before; wrongCode(progress) } }
        val environment = code.takeIf { it.length == 7 }?.first()?.digitToIntOrNull() ?: before
        FirebaseEnvironment.environment = environment
        progress.visibility = View.VISIBLE
        val ref = try {
            FirebaseEnvironment.databaseReference.child("temp").child(code)
        } catch (e: DatabaseException) {
            return refused()
        }
        ref
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (joined) return
                    val key = snapshot.value as? String ?: return refused()
                    joined = true
                    // Another code's refusal may have set the environment back meanwhile.
                    FirebaseEnvironment.environment = environment
                    enterFamily(this@JoinActivity, application as KGL, key)
                }

                override fun onCancelled(error: DatabaseError) = refused()
            })
    }

    companion object {
        /**
         * Adds the user to families/<key>/members2, stores the family and the user's record, starts
         * the session and opens MainActivity.
         */
        fun enterFamily(activity: Activity, kgl: KGL, familyKey: String) {
            val selfId = kgl.self.id ?: return
            FirebaseEnvironment.databaseReference.child("families").child(familyKey)
                .child("members2").child(selfId).setValue(true)
            kgl.self.famKey = familyKey
            kgl.self.send()
            kgl.family = FamilyGroup.getNewFamily(familyKey, kgl)
            kgl.refreshState = 0
            kgl.initSession()
            activity.startActivity(Intent(activity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            activity.finish()
        }
    }
}
