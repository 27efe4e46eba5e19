/*
 * Signs the user in to Firebase, either anonymously or with a Google ID token obtained through
 * Credential Manager, and then opens FamilyActivity. Both sign-in paths register this activity as
 * their OnCompleteListener, so onComplete is the one place that handles success and failure. On
 * success it copies the Firebase uid and display name into the shared activity-single user record.
 * For a returning user it first reads the stored member record from /users/<id> once before moving
 * on. A restore link appears only in the Russia billing region when no family key is stored, and
 * its dialog writes the key and expiry back into shared state.
 */
package com.norleren.gl.view.activity

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.NoCredentialException

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.Containers.Member
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.wang.avi.AVLoadingIndicatorView

import app.dorvofen.YookassaRestoreDialog
import app.billing.BillingManager
import app.core.FirebaseEnvironment
import extensions.getActivitySingle
import extensions.getSettings
import extensions.putPair

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.security.MessageDigest
import java.util.Date
import java.util.UUID

class AuthActivity : AppCompatActivity(), OnCompleteListener<AuthResult> {

    /**
     * Resolved lazily because findViewById only works after setContentView in onCreate; it is
     * first touched when a sign-in attempt starts.
     */
    private val progressIndicator by lazy { findViewById<AVLoadingIndicatorView>(R.id.progressIndicator) }


    /**
     * Reads the member record once, then opens FamilyActivity whether the read finds a record,
     * finds nothing or is cancelled. The path is built from self.id rather than fU, so onComplete
     * must set self.id before calling this.
     */
    private fun listenForFamily(fU: FirebaseUser) {
        val dbRef = FirebaseEnvironment.getDatabaseReference()
            .child("/users/" + getActivitySingle(this).self.id)
        // Keeps the node synced only while this single read is pending; both callbacks turn
        // syncing off again.
        dbRef.keepSynced(true)
        dbRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(ds: DataSnapshot) {
                val s: Member? = ds.getValue(Member::class.java)
                // With no stored record the value is null, so the local member stays as it is, but
                // navigation still happens.
                if (s != null) {
                    getActivitySingle(this@AuthActivity).self.update(s)
                    // The setting is cleared only after a stored record has been merged into the
                    // local member.
                    getSettings(this@AuthActivity).setProperty("old_family_from_db", null)
                }
                startActivity(Intent(this@AuthActivity, FamilyActivity::class.java))
                overridePendingTransition(R.anim.slide_left, R.anim.stay)
                finish()

                dbRef.removeEventListener(this)
                dbRef.keepSynced(false)
            }

            override fun onCancelled(dbe: DatabaseError) {
                startActivity(Intent(this@AuthActivity, FamilyActivity::class.java))
                overridePendingTransition(R.anim.slide_left, R.anim.stay)
                finish()

                dbRef.removeEventListener(this)
                dbRef.keepSynced(false)
            }
        })
    }

    private fun showRestoreDialog() {
        val restoreDialog = YookassaRestoreDialog().apply {
            // The key is always stored, but the expiry time is written to KGL.accessor only when
            // the dialog supplies a non-null timestamp.
            setCallback { key, timestamp ->
                getActivitySingle(this@AuthActivity).self.famKey = key
                timestamp?.let {
                    KGL.accessor.expireTime = it
                }
                // A null timestamp is shown as Date(0) in the log only; the accessor keeps its
                // earlier expiry value.
                Log.d("YookassaRestoreDialog", "expire - ${Date(timestamp ?: 0)},\nfamKey - $key")
            }
        }
        restoreDialog.show(supportFragmentManager, "")
    }

    private fun signInAnonymously2() {
        val firebaseAuth = getFirebaseAuth()
        // The Activity-scoped overload ties the listener to this activity's lifecycle, and the
        // result is delivered to onComplete.
        firebaseAuth.signInAnonymously().addOnCompleteListener(this, this)
        progressIndicator.visibility = View.VISIBLE
        progressIndicator.show()
    }

    private fun signInWithGoogle() {
        // Step 1. Create a CredentialManager instance
        val credentialManager = CredentialManager.create(this)

        // Step 2. Create a sign-in request
        val googleOption = createGoogleSignInOptions()
        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleOption)
            .build()

        // Step 3. Launch the sign-in flow
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // getCredential suspends until the user picks an account or the flow fails.
                // Because the scope runs on Dispatchers.Main, the view calls after it run on the
                // main thread.
                val result = credentialManager.getCredential(
                    context = this@AuthActivity,
                    request = request
                )

                val credential = result.credential
                // Parses the returned credential data as a Google ID token credential. Any other
                // credential type throws here and is only logged by the generic catch.
                val googleCredential = GoogleIdTokenCredential.createFrom(credential.data)
                // Turns the Google ID token into a Firebase credential; no access token is passed.
                val resolvedCred = GoogleAuthProvider.getCredential(googleCredential.idToken, null)
                authOf(this@AuthActivity).signInWithCredential(resolvedCred)
                    .addOnCompleteListener(this@AuthActivity)
                // The spinner appears only once the Firebase sign-in has started, not while the
                // account picker is open.
                progressIndicatorOf(this@AuthActivity).visibility = View.VISIBLE
                progressIndicatorOf(this@AuthActivity).show()
            } catch (e: NoCredentialException) {
                // With no usable Google account the user sees no message and no spinner, and the
                // screen stays as it was.
                e.printStackTrace()
            } catch (e: Exception) {
                Log.d("AuthActivity", "doGoogleSignIn: $e")
            }
        }
    }

    private fun getFirebaseAuth(): FirebaseAuth = FirebaseAuth.getInstance()

    override fun onComplete(task: Task<AuthResult>) {
        // On failure the spinner is hidden and the localized message is toasted if there is one,
        // so the user can try again from the same screen.
        if(!task.isSuccessful){
            progressIndicator.hide()
            progressIndicator.visibility = View.GONE
            task.exception?.let {
                Log.wtf("WTF", it)
            }
            task.exception?.localizedMessage?.let {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
            return
        }

        // A missing result or user ends handling without navigating.
        val authResult = task.result ?: return
        val firebaseUser = authResult.user ?: return

        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        sp.putPair("isAfter731" to true)
        getActivitySingle(this).self.id = firebaseUser.uid
        // When Firebase gives no display name, as with anonymous sign-in, the name falls back to
        // "NoName".
        getActivitySingle(this).self.name = firebaseUser.displayName ?: "NoName"

        getActivitySingle(this).refreshState = -1

        getSettings(this).logEvent("SignIn_success")

        // New users skip the database read and go straight to FamilyActivity. When
        // additionalUserInfo is null, the code falls through to listenForFamily.
        authResult.additionalUserInfo?.let {
            if (it.isNewUser) {
                startActivity(Intent(this, FamilyActivity::class.java))
                overridePendingTransition(R.anim.slide_left, R.anim.stay)
                finish()
                return
            }
        }

        listenForFamily(firebaseUser)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)

        val activity = this
        findViewById<LinearLayout>(R.id.googleButton1).setOnClickListener { onGoogleSignInClick(activity, it) }
        findViewById<AppCompatButton>(R.id.Button_GooglePlus1).setOnClickListener { onAnonymousClick(activity, it) }

        BillingManager.checkRussiaRegion(this)
        // checkRussiaRegion runs before isRussia is read. The restore link is shown only when both
        // conditions hold; otherwise it keeps the visibility set by the layout.
        if(BillingManager.isRussia && getActivitySingle(this).self.famKey == null) {
            findViewById<TextView>(R.id.restore).apply {
                visibility = View.VISIBLE
                setOnClickListener { onRestoreClick(activity, it) }
            }
        }

        runOnUiThread { doNothing() }
    }

    companion object {
        private fun doNothing() {

        }

        /**
         * Builds the nonce by hashing a random UUID string with SHA-256 and hex-encoding the
         * 32-byte digest, which gives 64 characters. The option does not filter to previously
         * authorized accounts, and it enables auto-select.
         */
        private fun createGoogleSignInOptions(): GetGoogleIdOption {
            val rawNonce: String = UUID.randomUUID().toString()
            val bytes = rawNonce.toByteArray()
            val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
            val digestBytes = digest.digest(bytes)
            var hexNonce = ""
            for (i in 0 until digestBytes.size) {
                // Writes each byte as two lowercase hex digits, for example 10 becomes "0a" and -1
                // becomes "ff".
                hexNonce += String.format("%02x", digestBytes[i])
            }

            return GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .setAutoSelectEnabled(true)
                .setNonce(hexNonce.toString())
                .build()
        }

        /**
         * Gives the sign-in coroutine the activity's FirebaseAuth instance through the companion.
         */
        fun authOf(activity: AuthActivity): FirebaseAuth {
            return activity.getFirebaseAuth()
        }

        fun progressIndicatorOf(activity: AuthActivity): AVLoadingIndicatorView {
            return activity.progressIndicator
        }

        private fun onGoogleSignInClick(activity: AuthActivity, v: View) {
            activity.signInWithGoogle()
        }

        private fun onAnonymousClick(activity: AuthActivity, v: View) {
            activity.signInAnonymously2()
        }

        private fun onRestoreClick(activity: AuthActivity, v: View) {
            activity.showRestoreDialog()
        }
    }
}
