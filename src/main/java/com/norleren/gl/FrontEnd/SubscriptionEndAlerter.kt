/*
 * Watches a family's payment data while the map screen is started and turns it into banners. The
 * constructor registers the instance with the activity lifecycle. onStart attaches a realtime
 * database listener on paydata, and onStop detaches it through the shared listenerHandle. Each
 * update stores the expiry time. When subscribed, it refreshes members and may show a renewal
 * reminder; when not subscribed and not canceled, it shows an expired banner instead.
 */
package com.norleren.gl.FrontEnd

import android.content.Intent
import android.text.format.DateFormat
import app.core.FirebaseEnvironment
import app.core.ValueListenerHandle
import geoloc.kgl
import alert.AlertBanner
import android.ext.Clock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.view.activity.MapActivity
import com.norleren.gl.view.activity.SubscriptionActivity
import util.ColorUtils
import java.io.Closeable
import java.util.Date

class SubscriptionEndAlerter(private val activity : MapActivity) : LifecycleObserver {

    private var listenerHandle: Closeable? = null
    /**
     * Once set, the expired banner is not shown again, and onStart stops re-attaching the listener
     * for this instance.
     */
    private var alertShown: Boolean = false

    init {
        activity.lifecycle.addObserver(this)
    }

    private fun showExpiredDialog() {
        // Closing the listener first stops further updates from raising more banners.
        listenerHandle?.close()
        listenerHandle = null

        // The banner shows at most once per instance, and only while the stored count is below 2.
        if(!alertShown && (UserData.instance.neverShowSubscriptionAlert2 < 2)) {
            alertShown = true
            AlertBanner.create(activity).setIcon(R.drawable.star_icon)
                .setTitle(activity.getString(R.string.missing_subscription_heading))
                .setText(activity.getString(R.string.missing_subscription_message))
                .setDismissable(true)
                .setBackgroundColor(ColorUtils.resolveColor(0xE93641))
                .setOnClickListener { v ->
                    activity.startActivity(Intent(activity, SubscriptionActivity::class.java))
                    AlertBanner.dismiss(activity)
                }
                .enableVibration(true)
                .enableSound(true)
                .build().show()

            UserData.instance.neverShowSubscriptionAlert = UserData.instance.neverShowSubscriptionAlert2 + 1
        }
    }

    private fun showRenewalReminder(expireTime: Long) {
        val now = Clock.now()
        // One day in milliseconds (24 × 60 × 60 × 1000).
        val hysterisis = 86400000L

        // The reminder is skipped within a day of the last one, e.g. 10 h after it, or once it has
        // been shown 3 times.
        if(((now - UserData.instance.graceLastTimeShown2) < hysterisis) ||
            (UserData.instance.graceSubscriptionAlert2 >= 3))
            return

        // The timestamp is set before showing, while the count is raised only in the show listener
        // below.
        UserData.instance.graceLastTimeShown = Clock.now()

        val expireTimeStamp = Date(expireTime)
        val expireStr = DateFormat.getDateFormat(activity).format(expireTimeStamp)

        AlertBanner.create(activity).setIcon(R.drawable.star_icon)
            .setTitle(activity.getString(R.string.missing_subscription_heading))
            .setText(activity.getString(R.string.grace_subscription_message, expireStr))
            .setBackgroundColor(ColorUtils.resolveColor(0x009688))
            .setDismissable(true)
            .setOnClickListener { v -> AlertBanner.dismiss(activity) }
            .setOnShowListener {
                UserData.instance.graceSubscriptionAlert = UserData.instance.graceSubscriptionAlert2 + 1
            }
            .enableVibration(true)
            .enableSound(true)
            .build().show()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Drops any earlier listener so repeated starts do not stack two on the same reference.
        listenerHandle?.close()

        if(alertShown) return

        val ref = FirebaseEnvironment.instance.databaseReference
            .child("families")
            .child(activity.kgl.familyKey)
            .child("paydata")

        val listener = ref.addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.hasChild("expire")) {
                    // The expire value must come back as a Long; any other type makes this cast
                    // throw.
                    KGL.accessor.expireTime = snapshot.child("expire").value as Long

                    if(KGL.accessor.isSubscribed()) {
                        UserData.instance.neverShowSubscriptionAlert = 0
                        activity.refreshMembers()
                        // The reminder needs grace set to true and no canceled child, so a
                        // canceled subscription in grace gets no reminder.
                        if(snapshot.hasChild("canceled") == false && snapshot.hasChild("grace") && snapshot.child("grace").value == true) {
                            showRenewalReminder(KGL.accessor.expireTime)
                        }
                    } else if(snapshot.hasChild("canceled") == false) {
                        // This branch covers a lapsed subscription that is not canceled; a lapsed,
                        // canceled one shows nothing.
                        showExpiredDialog()
                    }
                }
            }
        })

        // The handle is kept so that onStop, a later onStart or the expired banner can close the
        // listener.
        listenerHandle = ValueListenerHandle(listener, ref)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        listenerHandle?.close()
        listenerHandle = null
    }
}
