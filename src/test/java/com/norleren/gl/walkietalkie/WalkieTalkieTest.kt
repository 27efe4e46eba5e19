package com.norleren.gl.walkietalkie

import android.Manifest
import android.view.MotionEvent
import android.view.View
import app.audio.AudioRecorder
import app.audio.WTManager
import app.core.FirebaseEnvironment
import app.tracking.ServerClock
import com.google.firebase.functions.FirebaseFunctions
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.service.ServicesFamily.addMember
import com.norleren.gl.service.ServicesFamily.createFamily
import com.norleren.gl.idle
import com.norleren.gl.service.ServicesFamily.kgl
import com.norleren.gl.service.ServicesFamily.openMap
import com.norleren.gl.view.activity.MainActivity
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Push-to-talk to the members whose walkie-talkie is on; this process also plays the woken member's side. */
@RunWith(RobolectricTestRunner::class)
class WalkieTalkieTest {
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    // The expiry, the stored user and the open connections outlive a test's Application.
    @After
    fun reset() {
        KGL.expireTime = 0
        UserData.clear()
        WTManager.connections.values.toList().forEach { it.disconnect() }
    }

    private fun touch(main: MainActivity, action: Int) =
        main.infoContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))

    @Test
    fun talkReachesMemberWithItOnAndPlaysThereMemberWithItOffGetsNothing() {
        val key = createFamily()
        addMember("kid", "Kid", "kid-token")
        addMember("dad", "Dad", "dad-token")
        val db = FirebaseEnvironment.databaseReference
        for (id in listOf("kid", "dad")) db.child("users/$id/wtEnabled").setValue(true)
        db.child("families/$key/paydata/expire").setValue(ServerClock.now() + 86_400_000)
        val main = openMap()
        // In the member bar the user switches the walkie-talkie on for Kid only.
        main.window.decorView.findViewWithTag<View>("_kid").findViewById<View>(R.id.toggle).performClick()
        UserData.wtWindowShown = true // the one-time introduction was seen
        UserData.wtSound = false // MediaPlayer.create gives no player under Robolectric
        shadowOf(kgl).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5)) // a wake-up push goes out at most once in 5 s of uptime

        val wakes = CopyOnWriteArrayList<Map<*, *>>()
        FirebaseFunctions.getInstance().register("androidPush") { _, push ->
            (push as Map<*, *>).also { if ((it["data"] as Map<*, *>)["t"].toString() == "1111") wakes += it }
        }
        // The microphone gives three chunks, then silence.
        val reads = AtomicInteger()
        val silent = CountDownLatch(1)
        ShadowAudioRecord.setSourceProvider { object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                val n = reads.incrementAndGet()
                if (n > 3) { silent.countDown(); Thread.sleep(10); return 0 }
                data.fill(n.toByte(), offset, offset + size)
                return size
            }
        } }
        val played = ByteArrayOutputStream()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> synchronized(played) { played.write(data) } }

        touch(main, MotionEvent.ACTION_DOWN)
        assertTrue(silent.await(5, TimeUnit.SECONDS))
        // Kid's device, woken by the push, joins the room it names: PushMessage.handle there calls
        // startConnection(sender, room), the sender being this user (not in its own device's family).
        // Kid joins after the chunks are taken, since here one WTManager both records and plays,
        // and it holds back a message that comes in while recording.
        WTManager.startConnection(kgl.self, (wakes.first()["data"] as Map<*, *>)["v"] as String)
        repeat(20) { Thread.sleep(50); idle() }
        touch(main, MotionEvent.ACTION_UP)
        idle(1_100) // recording runs on for a second after release
        val sent = (1..3).flatMap { n -> List(AudioRecorder.CHUNK_SIZE) { n.toByte() } }.toByteArray()
        for (i in 1..100) if (synchronized(played) { played.size() } < sent.size) { Thread.sleep(50); idle() }
        assertArrayEquals(sent, synchronized(played) { played.toByteArray() })
        assertEquals(setOf(listOf("kid-token")), wakes.map { it["include_player_ids"] }.toSet())
        assertEquals(setOf("kid", kgl.self.id), WTManager.connections.keys)
    }

    @Test
    fun talkStartedAgainWithinAReadEndsTheFirstMessageAndRecordsOn() {
        ShadowAudioRecord.setSourceProvider { object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int { Thread.sleep(20); return size }
        } }
        val ends = AtomicInteger()
        val recorder = AudioRecorder { if (it == null) ends.incrementAndGet() }
        recorder.start()
        Thread.sleep(50)
        recorder.stop()
        recorder.start()
        for (i in 1..100) if (ends.get() == 0) Thread.sleep(20)
        assertEquals(1, ends.get())
        assertTrue(recorder.isRunning)
        recorder.stop()
    }
}
