/*
 * Exercises the family chat under Robolectric against the Firebase database and storage, which the
 * tests also read and write directly. Setup creates a family and keeps its key. openChat goes from
 * MainActivity's drawer to ChatActivity, while fromOther and uploadFromOther write as a second
 * member straight into msg/<famKey> and into storage. Checks compare what the ChatMessageAdapter
 * shows, reordered oldest first, with what stored() reads back from the database. Loaders run on
 * background threads, so waitFor polls the main looper until a condition holds.
 */
package app.chat

import com.norleren.gl.idle
import com.norleren.gl.newFamily
import com.norleren.gl.start
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.core.FirebaseEnvironment
import com.google.firebase.storage.FirebaseStorage
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.chat.ChatActivity
import com.norleren.gl.chat.ChatMessageAdapter
import com.norleren.gl.view.activity.MainActivity
import com.stfalcon.chatkit.messages.MessageInput
import com.stfalcon.chatkit.messages.MessagesList
import org.jetbrains.anko.dip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File

/** The family chat: reached from the map screen's drawer, a share, and messages of another member. */
@RunWith(RobolectricTestRunner::class)
class FamilyChatTest {
    private val kgl get() = RuntimeEnvironment.getApplication() as KGL
    private val db get() = FirebaseEnvironment.databaseReference
    private lateinit var famKey: String

    @Before
    fun signInWithFamily() {
        ShadowChoreographer.setPaused(true)
        newFamily()
        // famKey is read once here, and stored, fromOther and every test build their paths from
        // it, so it must be set before any test body runs.
        famKey = PreferenceManager.getDefaultSharedPreferences(kgl).getString("famkey", null)!!
    }

    /** Runs the main looper until the check holds; loaders work on background threads. */
    private fun waitFor(check: () -> Boolean) {
        // This allows at most 500 rounds of idle plus a 10 ms sleep, about five seconds plus idle
        // time. The final assert reports "never came" if the check still fails.
        repeat(500) { if (check()) return; idle(); Thread.sleep(10) }
        assertTrue("never came", check())
    }

    /** The drawer's chat row (group 4) on the map screen. */
    private fun openChat(): ChatActivity {
        val main = start(MainActivity::class.java)
        // Group 4 of the drawer adapter is built and clicked. The click only records a started
        // intent, which is checked and then used to launch ChatActivity.
        main.listView.expandableListAdapter.getGroupView(4, false, null, main.listView).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        return start(ChatActivity::class.java, intent)
    }

    private fun adapter(chat: ChatActivity) = chat.findViewById<MessagesList>(R.id.messagesList).adapter as ChatMessageAdapter

    /** What the chat shows, oldest first. */
    private fun shown(chat: ChatActivity) = adapter(chat).let { a -> (a.itemCount - 1 downTo 0).map { a.getMessageAt(it)!!.text } }

    /** The family's messages as another member reads them, oldest first. */
    @Suppress("UNCHECKED_CAST")
    private fun stored(): List<Map<String, Any?>> =
        ((db.child("msg/$famKey").get().result.value as Map<String, Map<String, Any?>>?) ?: emptyMap()).toSortedMap().values.toList()

    private fun fromOther(text: String) {
        // The message carries OTHER as its id, so the chat treats it as coming from another member
        // rather than from this user.
        db.child("msg/$famKey").push().setValue(mapOf("id" to OTHER, "timestamp" to System.currentTimeMillis(), "message" to text))
        Thread.sleep(2) // push keys order by time
        idle()
    }

    private fun type(chat: ChatActivity, text: String) {
        val input = chat.findViewById<MessageInput>(R.id.input)
        input.inputEditText.setText(text)
        // The button gets real touch events rather than performClick. That way a button disabled
        // by empty text stays unpressed.
        tap(input.button)
        idle()
    }

    /** A finger's tap, which a disabled button ignores. */
    private fun tap(view: View) {
        val time = SystemClock.uptimeMillis()
        // DOWN and UP share the same down time, with UP 50 ms later, and both land at (1,1) inside
        // the view.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @Test
    fun membersExchangeMessagesAndEachSeesThemInOrder() {
        val chat = openChat()
        type(chat, "Hello")
        fromOther("Hi, where are you?")
        type(chat, "Almost home")
        // Typing an empty text sends nothing, and the three-item expected list below depends on
        // that.
        type(chat, "")

        val expected = listOf("Hello", "Hi, where are you?", "Almost home")
        assertEquals(expected, shown(chat))
        assertEquals(expected, stored().map { it["message"] })
        // Sender ids come back as self, OTHER, self, in the order the messages were written.
        assertEquals(listOf(kgl.selfId, OTHER, kgl.selfId), stored().map { it["id"] })

        // The toolbar's toggle shows the zone events, without an input, and switches back.
        db.child("enlv/$famKey").push().setValue(mapOf("id" to OTHER, "timestamp" to 1L, "message" to "entered://Home"))
        // The pause keeps the second push key after the first, so the two events read back in
        // order.
        Thread.sleep(2)
        db.child("enlv/$famKey").push().setValue(mapOf("id" to OTHER, "timestamp" to 2L, "message" to "outof://Home"))
        val menu = chat.findViewById<Toolbar>(R.id.toolbar).menu
        // The toggle switches the list to the events under enlv/<famKey>, and the title and the
        // hidden input confirm that mode.
        assertTrue(menu.performIdentifierAction(R.id.menu_item_toggle, 0))
        idle()
        // A sender outside the family shows as NoName.
        assertEquals(listOf("NoName arrived at Home", "NoName left Home"), shown(chat))
        assertEquals("Comings and goings", chat.supportActionBar!!.title)
        assertEquals(View.GONE, chat.findViewById<View>(R.id.input).visibility)
        menu.performIdentifierAction(R.id.menu_item_toggle, 0)
        // A second toggle brings back the three chat messages unchanged.
        assertEquals(expected, shown(chat))
    }

    @Test
    fun olderPagesLoadAsTheListScrollsUp() {
        val texts = (1..35).map { "m$it" }
        // fromOther sleeps 2 ms between pushes, so m1 to m35 keep their order in the push keys.
        texts.forEach { fromOther(it) }
        val chat = openChat()
        // Only the newest ten of the 35 messages load at first, m26 to m35.
        assertEquals(texts.takeLast(10), shown(chat))

        val list = chat.findViewById<MessagesList>(R.id.messagesList)
        var count = 0
        // Scrolling to the last adapter position, the oldest message, loads another page. The loop
        // stops when a pass adds no items, and by then the list must hold all 35.
        while (adapter(chat).itemCount > count) {
            count = adapter(chat).itemCount
            list.scrollToPosition(count - 1)
            idle()
        }
        assertEquals(texts, shown(chat))
    }

    /** A 400x300 picture as another member's phone uploads it: to its own folder of the default bucket. */
    private fun uploadFromOther(name: String) {
        // A 400x300 bitmap is compressed as WEBP at quality 75 into memory, then stored under
        // OTHER's folder with the caller's name.
        val bytes = ByteArrayOutputStream().also { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP, 75, it) }
        FirebaseStorage.getInstance().reference.child(OTHER).child(name).putBytes(bytes.toByteArray())
        fromOther("firebasestorage://$name")
    }

    private fun imageView(chat: ChatActivity, position: Int): ImageView {
        val list = chat.findViewById<MessagesList>(R.id.messagesList)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        // The row is a LinearLayout with the image at child 1 and, at child 0, the view that stays
        // hidden for pictures without text. waitFor covers the row not being bound yet.
        return (list.findViewHolderForAdapterPosition(position)!!.itemView as LinearLayout).getChildAt(1) as ImageView
    }

    @Test
    fun photoOfAnotherMemberShowsAsThumbnailAndOpensThroughTheFileProvider() {
        uploadFromOther("1765000000")
        val chat = openChat()
        val image = imageView(chat, 0)
        // The test waits until the drawable's bitmap is 193 dp wide, then expects it to be 150 dp
        // high.
        waitFor { (image.drawable as? BitmapDrawable)?.bitmap?.width == chat.dip(193) }
        assertEquals(chat.dip(150), (image.drawable as BitmapDrawable).bitmap.height)

        image.parent.let { it as View }.performClick()
        idle()
        val view = shadowOf(chat).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("image/*", view.type)
        assertEquals(Uri.parse("content://app.geoloc.fileprovider/app_pictures/1765000000.webp"), view.data)
    }

    /**
     * Native graphics mode is used so the 800x600 PNG written below is encoded and decoded as real
     * pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun attachedPhotoIsUploadedAndPosted() {
        val picture = File(kgl.cacheDir, "picked.png")
        picture.outputStream().use { Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val chat = openChat()
        // Child 0 of the input is clicked as the attachment button, and it must launch
        // ACTION_OPEN_DOCUMENT for images.
        chat.findViewById<MessageInput>(R.id.input).getChildAt(0).performClick()
        val picker = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)
        // The picker result hands back a file URI to the picture written above.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        waitFor { stored().isNotEmpty() }
        val name = (stored().single()["message"] as String).removePrefix("firebasestorage://")
        // The chat records the picked URI in the "uri" preferences under the upload's name.
        assertEquals(Uri.fromFile(picture).toString(), kgl.getSharedPreferences("uri", Context.MODE_PRIVATE).getString(name, null))
        // Reading up to 1 shl 20 = 1,048,576 bytes from selfId/name must succeed, which shows the
        // upload landed in this member's own folder.
        val upload = FirebaseStorage.getInstance().reference.child(kgl.selfId).child(name).getBytes(1L shl 20)
        assertTrue(upload.isSuccessful)
        waitFor { adapter(chat).itemCount == 1 }
        assertEquals("localstorage://$name", adapter(chat).getMessageAt(0)!!.imageUrl)
        // Its thumbnail shows from the disk cache, with no text under it.
        val image = imageView(chat, 0)
        waitFor { (image.drawable as? BitmapDrawable)?.bitmap?.width == chat.dip(193) }
        assertEquals(View.GONE, (image.parent as ViewGroup).getChildAt(0).visibility)
    }

    @Test
    fun textSharedFromAnotherAppLandsInTheChat() {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "See you at 6")
        // The package manager must list ChatActivity as a target for a text/plain ACTION_SEND.
        val targets = kgl.packageManager.queryIntentActivities(share, 0).map { it.activityInfo.name }
        assertTrue(ChatActivity::class.java.name in targets)
        val chat = start(ChatActivity::class.java, share.setClassName(kgl, ChatActivity::class.java.name))
        // Starting the activity with the share intent sends the text right away, both to the
        // database and to the list.
        assertEquals(listOf("See you at 6"), stored().map { it["message"] })
        assertEquals(listOf("See you at 6"), shown(chat))
    }

    @Test
    fun sharedTextIsSentOnceWhenTheChatIsRecreated() {
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "See you at 6")
            .setClassName(kgl, ChatActivity::class.java.name)
        val state = Bundle()
        // The first instance is taken through pause, stop and saveInstanceState into state, then
        // destroyed.
        Robolectric.buildActivity(ChatActivity::class.java, share).setup().pause().stop().saveInstanceState(state).destroy()
        idle()
        // as after a rotation or a restore of the process
        Robolectric.buildActivity(ChatActivity::class.java, share).setup(state)
        idle()
        // Exactly one copy must be stored, even though the same share intent reached two
        // instances, the second restored from the saved state.
        assertEquals(listOf("See you at 6"), stored().map { it["message"] })
    }

    @Test
    fun messageIsCopiedAndTheChatCleared() {
        fromOther("Gate code 4711")
        val chat = openChat()
        chat.findViewById<MessagesList>(R.id.messagesList).findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        // The long-click menu opens in a popup window, and listIn finds its ListView by searching
        // that popup's view tree.
        val menu = listIn(shadowOf(kgl).latestPopupWindow.contentView)!!
        assertEquals(R.id.menu_item_copy, (menu.adapter.getItem(0) as MenuItem).itemId)
        // Clicking item 0, the copy entry, puts the message text on the clipboard.
        menu.performItemClick(null, 0, 0)
        val clip = (kgl.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("Gate code 4711", clip.getItemAt(0).text)

        assertTrue(shadowOf(chat).clickMenuItem(R.id.menu_item_clear))
        idle()
        // Clearing asks for confirmation. The dialog may be either an AppCompat or a framework
        // AlertDialog, so the positive button is looked up on either kind.
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        (dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
            ?: (dialog as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // After confirming, msg/<famKey> must be empty and the adapter must hold no items.
        assertEquals(emptyList<Any>(), stored())
        assertEquals(0, adapter(chat).itemCount)
    }

    /**
     * Depth-first search: it returns the view if it is a ListView, otherwise the first ListView
     * found among its children, or null.
     */
    private fun listIn(view: View): ListView? =
        view as? ListView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listIn(group.getChildAt(it)) } }

    private companion object {
        /**
         * This is the sender id that fromOther and uploadFromOther write. It is not a member of
         * the family created in setup.
         */
        const val OTHER = "member-2"
    }
}
