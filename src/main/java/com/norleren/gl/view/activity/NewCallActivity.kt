package com.norleren.gl.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The baby monitor's calling side: opens the call room named by the extra
 * "org.appspot.apprtc.ROOMID" (the family key) to the member "id", whose push token is "fcm".
 */
class NewCallActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        skipReviewRequest = true
        showCallScreen(this)
    }

    companion object {
        /** The picture scale; -1 lets the screen choose. */
        var SCALE = -1
        /** Set by a call, so the map screen skips its review request once on return. */
        var skipReviewRequest = false
    }
}
