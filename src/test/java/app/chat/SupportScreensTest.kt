/*
 * Follows support from MainActivity's drawer under Robolectric, with the remote config flag
 * use_new_support deciding which screen opens. With the flag on, the test drives SupMainActivity
 * against the "chat" Firebase app's database. It picks a tag, attaches a picture and sends three
 * messages, then writes agent replies and a rating request directly and rates the chat. With the
 * flag off, SupportActivity's form is filled in, and its call is read back from functions/support
 * in the app's own database. Helpers read the stored chat record, keep only the user's messages
 * and collect the texts a laid-out RecyclerView shows.
 */
package app.chat

import com.norleren.gl.idle
import com.norleren.gl.newFamily
import com.norleren.gl.start
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garralix.support.presentation.SupMainActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.view.activity.MainActivity
import com.norleren.gl.view.activity.SupportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Support from the map screen's drawer: the support chat (remote flag on) and the old form (off). */
@RunWith(RobolectricTestRunner::class)
class SupportScreensTest {
    private val kgl get() = RuntimeEnvironment.getApplication() as KGL
    private val config get() = ChatConfig.getInstance()
    private val chatDb get() = FirebaseDatabase.getInstance(FirebaseApp.getInstance("chat")).reference
    /**
     * Chats live under ChatRepository, keyed by the config's pushKey and storageKey. The same pair
     * also keys TagRepository and FastChatRepository below.
     */
    private val chats get() = "ChatRepository/${config.pushKey}/${config.storageKey}"

    @Before
    fun signInWithFamily() {
        ShadowChoreographer.setPaused(true)
        newFamily()
    }

    private fun waitFor(check: () -> Boolean) {
        // This allows at most 200 rounds of idle plus a 10 ms sleep before the final assert.
        repeat(200) { if (check()) return; idle(); Thread.sleep(10) }
        assertTrue("never came", check())
    }

    /** The drawer's support row (group 5), with use_new_support as the remote config holds it. */
    private fun openSupport(useNewSupport: Boolean): Intent {
        val main = start(MainActivity::class.java)
        // The default is set after MainActivity starts but before the row click, so the click
        // reads it. Off means no default is set at all.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(if (useNewSupport) mapOf("use_new_support" to true) else emptyMap())
        // Group 5 of the drawer adapter is the support row, and its click only records the intent
        // that is returned.
        main.listView.expandableListAdapter.getGroupView(5, false, null, main.listView).performClick()
        return shadowOf(main).nextStartedActivity
    }

    /**
     * Reads the single chat under the chats path. No chat, or more than one, gives an empty map.
     */
    @Suppress("UNCHECKED_CAST")
    private fun chatRecord(): Map<String, Any?> =
        ((chatDb.child(chats).get().result.value as Map<String, Map<String, Any?>>?)?.values?.singleOrNull()) ?: emptyMap()

    /**
     * Messages are sorted by key, and only those whose userId is this user's are kept, so agent
     * replies are left out.
     */
    @Suppress("UNCHECKED_CAST")
    private fun userMessages(): List<Map<String, Any?>> =
        ((chatRecord()["messages"] as Map<String, Map<String, Any?>>?) ?: emptyMap()).toSortedMap().values
            .filter { it["userId"] == config.userId }

    private fun send(screen: Activity, text: String) {
        screen.findViewById<EditText>(R.id.input).setText(text)
        screen.findViewById<View>(R.id.send_button).performClick()
        // The input clears once the send has been accepted, which is the signal the wait relies
        // on.
        waitFor { screen.findViewById<EditText>(R.id.input).text.isEmpty() }
    }

    private fun shownMessages(screen: Activity): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.message_list)
        // Frames are paused, so the list is measured and laid out by hand at 1080x4000 px to make
        // its rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).flatMap { row -> texts(list.getChildAt(row)) }
    }

    /**
     * Collects every TextView's text depth-first. Other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun newSupportChatWithTagMessagesPictureReplyAndRating() {
        // One tag, t1, is seeded with key bug and the English translation "Bug report", for the
        // new-chat screen to offer.
        chatDb.child("TagRepository/${config.pushKey}/${config.storageKey}/t1")
            .setValue(mapOf("key" to "bug", "priority" to 1, "translation" to mapOf("en" to "Bug report")))
        val intent = openSupport(useNewSupport = true)
        assertEquals(SupMainActivity::class.java.name, intent.component!!.className)
        val screen = start(SupMainActivity::class.java, intent)

        // no chat yet: the list goes straight on to a new chat, which asks for a tag
        waitFor { screen.findViewById<Spinner>(R.id.tags)?.adapter?.count == 2 }
        // The spinner is awaited until it has two entries. Selecting position 1 gives the chat the
        // tag "Bug report", as checked later.
        val tags = screen.findViewById<Spinner>(R.id.tags)
        tags.setSelection(1)
        idle()
        // a picture first: it goes with the message that creates the chat
        val picture = File(kgl.cacheDir, "shot.png")
        // A 40x30 PNG is written to the cache and handed back as the picker's result.
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        screen.findViewById<View>(R.id.attach_button).performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The attachment appears in attachment_list before the first send, so it goes with the
        // message that creates the chat.
        waitFor { screen.findViewById<RecyclerView>(R.id.attachment_list).adapter?.itemCount == 1 }
        send(screen, "The map stays empty")
        // Each send is confirmed in the database before the next one, which keeps the three
        // messages in order.
        waitFor { userMessages().size == 1 }
        send(screen, "Since the update")
        waitFor { userMessages().size == 2 }
        send(screen, "Screenshot attached")
        waitFor { userMessages().size == 3 }

        val chat = chatRecord()
        val chatId = chat["id"] as String
        assertEquals("Bug report", chat["tag"])
        assertEquals("bug", chatDb.child("FastChatRepository/${config.pushKey}/${config.storageKey}/$chatId/tagKey").get().result.value)
        assertEquals(listOf("The map stays empty", "Since the update", "Screenshot attached"), userMessages().map { it["message"] })
        // Only the first message carries images, and it holds exactly one.
        assertEquals(1, (userMessages().first()["images"] as List<*>?)?.size)
        @Suppress("UNCHECKED_CAST")
        val notified = (chatDb.child("functions/notifyAgent/$chatId").get().result.value as Map<String, Map<String, Any?>>).values
        // Each of the three sends adds one entry under functions/notifyAgent/<chatId>.
        assertEquals(3, notified.size)

        // the agent's side answers, then asks for a rating
        chatDb.child("$chats/$chatId/messages/zz1").setValue(
            mapOf("id" to "zz1", "chatId" to chatId, "userId" to "agent-7", "message" to "Please update the app", "date" to System.currentTimeMillis(), "type" to "justText")
        )
        // The second agent message is a reviewRequest dated one millisecond after the reply, and
        // its row holds a RatingBar.
        chatDb.child("$chats/$chatId/messages/zz2").setValue(
            mapOf("id" to "zz2", "chatId" to chatId, "userId" to "agent-7", "message" to "0", "date" to System.currentTimeMillis() + 1, "type" to "reviewRequest")
        )
        waitFor { "Please update the app" in shownMessages(screen) }

        val list = screen.findViewById<RecyclerView>(R.id.message_list)
        // The last row holding a RatingBar is the review request. Setting 5 stars and confirming
        // the dialog writes the rating.
        val stars = (0 until list.childCount).map { list.getChildAt(it).findViewById<RatingBar?>(R.id.stars) }.last { it != null }!!
        stars.onRatingBarChangeListener.onRatingChanged(stars, 5f, true)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(5L, chatDb.child("$chats/$chatId/review").get().result.value)
        // The rating of 5 is stored on the chat and on its FastChatRepository entry, and it reads
        // back as a Long.
        assertEquals(5L, chatDb.child("FastChatRepository/${config.pushKey}/${config.storageKey}/$chatId/review").get().result.value)

        // back on the list: the chat is there, and a new one is refused while it is open
        screen.onBackPressedDispatcher.onBackPressed()
        idle()
        val chatList = screen.findViewById<RecyclerView>(R.id.chat_list)
        waitFor { chatList.adapter?.itemCount == 1 }
        // With one chat open, the create button shows no tag spinner, which is how the refusal
        // appears.
        screen.findViewById<View>(R.id.create_button).performClick()
        idle()
        assertTrue(screen.findViewById<View>(R.id.tags) == null)
    }

    @Test
    fun oldFormSendsTypedTextWithDeviceInfoToSupportFunction() {
        val intent = openSupport(useNewSupport = false)
        assertEquals(SupportActivity::class.java.name, intent.component!!.className)
        val form = start(SupportActivity::class.java, intent)
        form.findViewById<EditText>(R.id.message).setText("Location stops at night")
        // An incomplete address is rejected with a toast, and nothing is sent.
        form.findViewById<EditText>(R.id.email).setText("ann@")
        shadowOf(form).clickMenuItem(R.id.action_send)
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast())

        form.findViewById<EditText>(R.id.email).setText("ann@example.org")
        shadowOf(form).clickMenuItem(R.id.action_send)
        idle()
        @Suppress("UNCHECKED_CAST")
        val calls = (app.core.FirebaseEnvironment.databaseReference.child("functions/support").get().result.value as Map<String, Map<String, Any?>>).values
        // single() shows that only the second, valid attempt reached functions/support.
        val body = calls.single()
        assertEquals("ann@example.org", body["email"])
        // The stored message starts with the typed text followed by CRLF, and then device details
        // that include the API level.
        assertTrue((body["message"] as String).startsWith("Location stops at night\r\n"))
        assertTrue("API level: " in body["message"] as String)
        assertEquals(kgl.familyKey, body["famkey"])
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast())
        // A successful send ends with a toast and the form finishing.
        assertTrue(form.isFinishing)
    }
}
