/*
 * Tests the support chat's repository layer directly, with no screens, against Firebase. Before
 * each test, setup initialises Firebase and ChatConfig with the isNew and isPrem properties, and
 * starts an anonymous sign-in. Each test turns a call on SingleChatImpl, FastChatRepositoryImpl or
 * MainChatViewModel into a Flow. awaitFirst collects that flow until a predicate holds, so
 * Placeholder results emitted while work is pending are skipped and only the outcome is checked.
 */
package app.chat

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.chat.single.FastChatRepositoryImpl
import app.chat.single.SingleChatImpl
import app.chatstate.MainChatViewModel
import com.garralix.support.entity.Message
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The support chat through its Firebase back end ("chat" app, database and storage stand-ins). */
@RunWith(RobolectricTestRunner::class)
class SupportChatTest {
    private val config get() = ChatConfig.getInstance()

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        FirebaseApp.initializeApp(context)
        config.init(context)
        config.setProperties(mapOf("isNew" to true, "isPrem" to false))
        FirebaseAuth.getInstance().signInAnonymously()
    }

    /** Collects until the predicate holds, running the main looper the stand-ins deliver on. */
    private fun <T> awaitFirst(flow: Flow<T>, predicate: (T) -> Boolean): T {
        var result: Result<T>? = null
        // Dispatchers.Unconfined starts collecting on this thread at once. first(predicate) ends
        // the collection at the first match and stores it in result.
        val job = CoroutineScope(Dispatchers.Unconfined).launch { result = Result.Outcome.Success(flow.first(predicate)) }
        // This allows up to 300 rounds of main-looper idle plus a 10 ms sleep. The job is
        // cancelled before the failure is thrown, so no collector outlives the test.
        repeat(300) {
            (result as? Result.Outcome.Success)?.let { return it.value }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        job.cancel()
        throw AssertionError("nothing matched in time")
    }

    @Test
    fun newChatIsListedForItsUserAndBlocksAnotherOne() {
        val created = awaitFirst(
            SingleChatImpl().createChat(
                Pair("Bug", "bug"), hashMapOf("isNew" to true, "isPrem" to false),
                Message.empty().copy(message = "Hello"), null
            ) {}
        ) { it !is Result.Placeholder }
        // createChat's success value is the new chat's id, which the later lookups use.
        val chatId = (created as Result.Outcome.Success).value

        // The list is awaited until it holds the new chat with "Hello" as its last message.
        // single() then requires it to be the only chat.
        val chats = awaitFirst(FastChatRepositoryImpl().loadFastChats(null, null, null)) { list ->
            list.any { it.id == chatId && it.lastMessage == "Hello" }
        }
        val chat = chats.single()
        assertEquals("Bug", chat.tag)
        assertEquals("bug", chat.tagKey)
        assertEquals("unreviewed", chat.status)
        assertEquals(config.userId, chat.userName)
        // the first send keeps createChat's isNew flag and writes isPrem beside it
        assertEquals("true", chat.field2)
        assertEquals("false", chat.field3)

        val loaded = awaitFirst(SingleChatImpl().loadChatById(chatId)) { it is Result.Outcome.Success }
        val messages = (loaded as Result.Outcome.Success).value.messages!!
        assertEquals(listOf("Hello"), messages.map { it.message })
        assertEquals(config.userId, messages.single().userId)

        val main = MainChatViewModel()
        // While a chat is open, the view model's state must report canCreate as false.
        assertFalse(awaitFirst(main.mainFlow) { it.canCreate == false }.canCreate!!)
    }

    @Test
    fun failedUploadEndsTheSendWithAFailure() {
        val message = Message.empty().copy(chatId = "c1", message = "look")
        // sendMessage is a suspending call that returns a Flow, so runBlocking obtains the flow
        // before it is awaited. The picture at this URI can't be uploaded, and the send must end
        // in a Failure.
        val result = awaitFirst(
            runBlocking { SingleChatImpl().sendMessage(message, listOf(Uri.parse("content://nowhere/pic.jpg")), true) {} }
        ) { it !is Result.Placeholder }
        assertTrue(result is Result.Failure)
    }

    @Test
    fun newChatWhosePictureFailsToUploadEndsWithAFailure() {
        // Creating a chat whose picture can't be uploaded must also end in a Failure, even with
        // empty properties and an empty message.
        val result = awaitFirst(
            SingleChatImpl().createChat(
                Pair("Bug", "bug"), hashMapOf(), Message.empty(), listOf(Uri.parse("content://nowhere/pic.jpg"))
            ) {}
        ) { it !is Result.Placeholder }
        assertTrue(result is Result.Failure)
    }

    @Test
    fun emptyOrOverlongTextIsRefused() {
        // Text made only of whitespace is refused with "Empty message".
        val empty = awaitFirst(runBlocking { SingleChatImpl().sendMessage(Message.empty().copy(chatId = "c1", message = "  "), null, true) {} }) {
            it !is Result.Placeholder
        }
        assertEquals("Empty message", (empty as Result.Failure).throwable?.message)
        // The overlong text is one character longer than config.timeoutMillis.
        val long = "x".repeat(config.timeoutMillis + 1)
        val tooLong = awaitFirst(runBlocking { SingleChatImpl().sendMessage(Message.empty().copy(chatId = "c1", message = long), null, true) {} }) {
            it !is Result.Placeholder
        }
        assertEquals("Too long message", (tooLong as Result.Failure).throwable?.message)
    }
}
