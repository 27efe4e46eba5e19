package com.norleren.gl.view.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norleren.gl.R

/**
 * The baby monitor's answering side in unlimited mode: joins the call room named by the extra
 * "org.appspot.apprtc.ROOMID" (the family key) for the member "id".
 */
class CallActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callState = 1
        skipReviewRequest = true
        showCallScreen(this)
    }

    override fun onDestroy() {
        callState = -1
        super.onDestroy()
    }

    companion object {
        /** 1 while a call is open, -1 otherwise. */
        var callState = -1
        /** The picture scale; -1 lets the screen choose. */
        var SCALE = -1
        var skipReviewRequest = false
    }
}

/** The call screen: the room it is in and a button that ends the call. */
internal fun showCallScreen(activity: Activity) {
    activity.setContentView(LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        addView(TextView(activity).apply {
            text = activity.getString(R.string.call_room, activity.intent.getStringExtra("org.appspot.apprtc.ROOMID").orEmpty())
        })
        addView(Button(activity).apply {
            setText(R.string.call_hang_up)
            setOnClickListener { activity.finish() }
        })
    })
}
