/*
 * Checks over a real loopback socket pair that JsonConnection returns exactly one JSON object per
 * read. The reader skips bytes before the object, does not stop at a brace inside a string, and
 * returns null once the writer has closed. connected opens both ends, passes them to the test, and
 * closes them when the test returns.
 */
package app.pairing

import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Wi-Fi pairing frames each message as one JSON object on a socket. */
@RunWith(RobolectricTestRunner::class)
class JsonConnectionTest {
    /** Runs [block] with both ends of a loopback connection: the reading one, the writing one and its socket. */
    private fun connected(block: suspend (JsonConnection, JsonConnection, Socket) -> Unit) = runBlocking {
        // Port 0 lets the system choose a free port. The client connects before accept is called,
        // so accept returns the already queued connection at once.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val client = Socket(InetAddress.getLoopbackAddress(), server.localPort)
            JsonConnection(server.accept()).use { reader ->
                JsonConnection(client).use { writer -> block(reader, writer, client) }
            }
        }
    }

    @Test
    fun readsOneNestedObjectAfterLeadingBytesThenNullAtEndOfStream() = connected { reader, writer, client ->
        client.getOutputStream().write("\n ".toByteArray())
        writer.writeJson(JSONObject("""{"o":"j","n":"Ann","p":{"id":"m1"},"N":"482913"}"""))
        val message = reader.readJsonMessage()!!
        assertEquals("Ann", message.getString("n"))
        assertEquals("m1", message.getJSONObject("p").getString("id"))
        assertEquals("482913", message.getString("N"))
        // Closing the writer ends the stream, so the next read returns null instead of blocking.
        writer.close()
        assertNull(reader.readJsonMessage())
    }

    @Test
    fun readsATextWithABraceInItWhole() = connected { reader, writer, _ ->
        writer.writeJson(JSONObject().put("n", "Ann :}"))
        assertEquals("Ann :}", reader.readJsonMessage()?.getString("n"))
    }
}
