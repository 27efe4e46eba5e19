/*
 * Exercises the push path under Robolectric, sending each push to this device and checking what it
 * posts or writes. Each test builds a signed-in family with createFamily, addMember and openMap.
 * It then sends a payload either by calling the "androidPush" callable directly or through the
 * app's own senders (Pushable.send, TemplateNotification.send). Each push arrives as a queued
 * PushService start, which runStarted drains and runs. The test then reads the result through the
 * shadow NotificationManager or the database. openMap comes after addMember, so the map screen has
 * loaded the members and their tokens before any push is sent or answered.
 */
package com.norleren.gl.service

import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import app.core.FirebaseEnvironment
import app.core.TemplateNotification
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.FirebaseFunctionsException
import com.norleren.gl.Containers.ChatMessage
import com.norleren.gl.backend.notifications.Pushable
import com.norleren.gl.service.ServicesFamily.addMember
import com.norleren.gl.service.ServicesFamily.createFamily
import com.norleren.gl.idle
import com.norleren.gl.service.ServicesFamily.kgl
import com.norleren.gl.service.ServicesFamily.notifications
import com.norleren.gl.service.ServicesFamily.openMap
import com.norleren.gl.service.ServicesFamily.runStarted
import com.norleren.gl.service.ServicesFamily.token
import com.norleren.gl.service.ServicesFamily.value
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import app.audio.WTManager
import com.norleren.gl.walkietalkie.WTService
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** Pushes: sent through the push functions, received by the push service, answered inline. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Notification id the chat tests look for, and, in its string form, the result key the inline
     * reply's RemoteInput is filled under.
     */
    private val chatId = 15030894

    /**
     * Frame callbacks stay paused in every test, so idle() runs the queued work without drawing
     * frames.
     */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * Reads the content text through the notification's shadow and turns the CharSequence into a
     * String, so it compares equal to plain literals.
     */
    private fun text(id: Int) = shadowOf(notifications.getNotification(id)).contentText?.toString()

    @Test
    fun chatFromMemberShowsAndInlineReplyLandsInChat() {
        // The family key is kept for later, because the reply is looked up under msg/<key>.
        val key = createFamily()
        addMember("mom", "Mom Smith", "mom-token")
        openMap()
        // Mom's device sends her chat message to this device's push id.
        FirebaseFunctions.getInstance("europe-west1").getHttpsCallable("androidPush")
            .call(mapOf("include_player_ids" to listOf(token), "data" to mapOf("id" to "mom", "v" to "Dinner at 7", "t" to 0)))
        // The callable only queues a PushService start, and runStarted runs exactly one here: the
        // push addressed to this device's token.
        assertEquals(1, runStarted(PushService::class.java))
        val shown = notifications.getNotification(chatId)
        assertEquals("Mom Smith", shadowOf(shown).contentTitle)
        assertEquals("Dinner at 7", text(chatId))

        // The first action is the reply; its RemoteInput is filled as the system does when the
        // user types, with chatId's string as the key.
        val reply = NotificationCompat.getAction(shown, 0)!!
        val fillIn = android.content.Intent()
        RemoteInput.addResultsToIntent(reply.remoteInputs!!, fillIn, Bundle().apply { putCharSequence(chatId.toString(), "On my way") })
        // Sending the action's PendingIntent with the fill-in intent hands the typed text to
        // DirectAnswerService, which runStarted then runs once.
        reply.actionIntent!!.send(kgl, 0, fillIn)
        assertEquals(1, runStarted(DirectAnswerService::class.java))
        @Suppress("UNCHECKED_CAST")
        val chat = (value("msg/$key") as Map<String, Map<String, Any?>>).values.single()
        assertEquals("On my way", chat["message"])
        assertEquals(kgl.self.id, chat["id"])
        // Once answered, the chat notification is gone.
        assertNull(notifications.getNotification(chatId))
    }

    @Test
    fun olderReminderStillOpensItsZoneAndCallsTheMember() {
        createFamily()
        addMember("mom", "Mom Smith", "mom-token")
        // The member gets a phone number, so the reminder has something for the call action
        // checked below.
        FirebaseEnvironment.databaseReference.child("users/mom/phoneNumber").setValue("+15550100")
        openMap()
        // Mom's reminders for two zones arrive one after the other.
        for ((text, zone) in listOf("Buy milk" to "z1", "Take the keys" to "z2"))
            // Both reminders go to this device's token with the same t of -7 and different keys,
            // sent in order so "Buy milk" is the older one.
            FirebaseFunctions.getInstance("europe-west1").getHttpsCallable("androidPush")
                .call(mapOf("include_player_ids" to listOf(token), "data" to mapOf("id" to "mom", "v" to text, "t" to -7, "key" to zone)))
        assertEquals(2, runStarted(PushService::class.java))
        // Reminders are posted under the hash code of their text, so the second gets its own
        // notification instead of replacing the first.
        val older = notifications.getNotification("Buy milk".hashCode())
        assertEquals("z1", shadowOf(older.contentIntent).savedIntent.getStringExtra("zoneKey"))
        // The older notification must still open z1, and its first action's PendingIntent must not
        // have been cancelled when the second was posted.
        assertFalse(shadowOf(NotificationCompat.getAction(older, 0)!!.actionIntent).isCanceled)
    }

    @Test
    fun walkieTalkieCallFromMemberConnectsInForeground() {
        createFamily()
        addMember("mom", "Mom Smith", "mom-token")
        openMap()
        FirebaseFunctions.getInstance("europe-west1").getHttpsCallable("androidPush")
            .call(mapOf("include_player_ids" to listOf(token), "data" to mapOf("id" to "mom", "v" to "room-1", "t" to 1111)))
        // Runs the next queued start as PushService directly, without runStarted's class filter,
        // so the WTService start it makes stays queued for the next assertion.
        Robolectric.buildService(PushService::class.java, shadowOf(kgl).nextStartedService).create().startCommand(0, 1)
        assertEquals(WTService::class.java.name, shadowOf(kgl).nextStartedService.component?.className)
        // remove()!! fails if no connection to mom was opened; disconnecting it keeps the shared
        // WTManager.connections from carrying it into the next test.
        WTManager.connections.remove("mom")!!.disconnect()
    }

    @Test
    fun chatSentReachesMemberOnThisDevice() {
        createFamily()
        // A second account of this family is signed in on this device: its push id is this device's.
        addMember("kid", "Kid", token)
        openMap()
        // Goes through the app's real sender; because the kid's token is this device's token, the
        // push comes back here.
        Pushable.send(ChatMessage("Hello"))
        idle()
        assertEquals(1, runStarted(PushService::class.java))
        assertEquals("Hello", text(chatId))
    }

    @Test
    fun sendToAndroidAndIosMembersReportsOnce() {
        createFamily()
        addMember("kid", "Kid", token)
        addMember("ios", "Iris", null)
        // The iOS member gets android set to false and its own pt token, so the template has one
        // recipient of each kind.
        FirebaseEnvironment.databaseReference.child("users/ios").updateChildren(mapOf("android" to false, "pt" to "ios-token"))
        openMap()
        val results = ArrayList<Boolean>()
        // Each result the callback reports is collected, and the assertion expects exactly one
        // true, not one per platform.
        TemplateNotification("GO_HOME_TEMPLATE_ID").send(null) { results.add(it) }
        idle()
        assertEquals(listOf(true), results)
    }

    @Test
    fun failedAndroidPushIsRetriedWithSamePayloadThroughIosPush() {
        createFamily()
        addMember("kid", "Kid", token)
        openMap()
        // The androidPush handler now throws UNAVAILABLE, which forces the failure path. The
        // notification still shows the exact text, so the fallback carried the same payload.
        FirebaseFunctions.getInstance("europe-west1").register("androidPush") { _, _ ->
            throw FirebaseFunctionsException("down", FirebaseFunctionsException.Code.UNAVAILABLE, null)
        }
        Pushable.send(ChatMessage("Through the fallback"))
        idle()
        assertEquals(1, runStarted(PushService::class.java))
        assertEquals("Through the fallback", text(chatId))
    }
}
