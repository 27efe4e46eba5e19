/*
 * Lets the user send a support message. The Send menu item validates the email, appends a
 * device-info footer to the message and calls the Firebase callable function support with email,
 * name, message, famkey and ver. The sending flag guards against overlapping requests: it is set
 * before the call and cleared in both the success and failure listeners. onCreate sets up a
 * toolbar with a centered custom title view and an up indicator.
 */
package com.norleren.gl.view.activity

import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.functions.FirebaseFunctions
import com.norleren.gl.R
import toasts.showShortToast
import utils.getDefaultDrawable
import utils.getKglFromActivity

class SupportActivity : AppCompatActivity() {

    private var sending = false
    /**
     * Both inputs are looked up lazily on first use, which comes from a menu tap after onCreate
     * has set the layout.
     */
    private val emailInput by lazy { findViewById<EditText>(R.id.email) }
    private val messageInput by lazy { findViewById<EditText>(R.id.message) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)
        val toolbar = findViewById<Toolbar>(R.id.support_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so
        // home-as-up has to be enabled afterwards, as it is below.
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER).also { ourviewCancel ->
            layoutInflater.inflate(R.layout.actionbar_support, null).also {
                supportActionBar!!.setCustomView(it, ourviewCancel)
                it.findViewById<TextView>(R.id.action_bar_title).setText(R.string.support_hdr)
            }
        }

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(getDefaultDrawable(this))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_support, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Send starts the request. Any other item, including home/up, acts as Back.
        when (item.itemId) {
            R.id.action_send -> {
                sendSupportRequest()
            }
            else -> onBackPressed()
        }
        return true
    }

    private fun sendSupportRequest() {
        // Further taps are ignored while a request is in flight.
        if (sending) {
            return

        }
        emailInput.text.toString().also {
            if (it.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(it).matches()) {
                // The flag is set before the network call. trimMargin drops the blank first line
                // of the footer, so for a message "Hi" the text reads Hi, two blank lines, the
                // dashed separator and four device lines. All newlines then become CRLF.
                sending = true
                (messageInput.text.toString() + """
            |
            |
            |
            |---------------------------------------
            |API level: ${Build.VERSION.SDK_INT}
            |Device: ${Build.DEVICE}
            |Model: ${Build.MODEL}
            |Product: ${Build.PRODUCT}""".trimMargin()).replace("\n", "\r\n").also { messageOrg ->
                    showShortToast("Sending request, please wait")
                    // "name" carries the user's profile name.
                    mapOf(
                        "email" to it,
                        "name" to getKglFromActivity().self.name,
                        "message" to messageOrg,
                        "famkey" to getKglFromActivity().familyKey,
                        "ver" to "7.4.3"
                    ).also { body ->
                        FirebaseFunctions.getInstance().getHttpsCallable("support").call(body).addOnSuccessListener {
                            // Runs once the support function returns successfully, and the
                            // activity closes after the toast.
                            showShortToast("Message sent")
                            finish()
                            sending = false
                        }.addOnFailureListener { error ->
                            showShortToast(error.message ?: "Unknown error")
                            // Clearing the flag allows a retry. The toast shows the error message,
                            // or a fallback when there is none.
                            sending = false
                        }
                    }
                }
            } else {
                showShortToast("Invalid email address")
            }
        }
    }
}
