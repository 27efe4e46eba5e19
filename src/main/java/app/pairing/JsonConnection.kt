/*
 * Exchanges JSON objects over one TCP socket. writeJson sends an object's text with no delimiter,
 * and readJsonMessage frames incoming bytes by matching braces, so neither side needs a length
 * prefix. Both run on the IO dispatcher and turn any failure into a skipped write or a null
 * result.
 */
package app.pairing

import android.net.nsd.NsdServiceInfo
import android.util.Log
import java.io.DataInputStream
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class JsonConnection(private val socket: Socket) : AutoCloseable {

    /**
     * Socket(host, port) connects at once, so this blocks and throws if the service cannot be
     * reached.
     */
    constructor(service: NsdServiceInfo) : this(Socket(service.host, service.port))

    private val output = socket.getOutputStream()
    private val input = DataInputStream(socket.getInputStream())
    /**
     * Set even when closing throws, so later calls, including the one from finalize, do nothing.
     */
    private var closed = false

    override fun close() {
        if (!closed) {
            try {
                output.close()
                input.close()
                socket.close()
            } catch (e: Exception) {
                Log.wtf("WifiConnection", e)
            }
        }
        closed = true
    }

    // Skips to the first '{' and collects bytes until its matching '}'
    suspend fun readJsonMessage(): JSONObject? {
        return withContext(Dispatchers.IO) {
            runCatching {
                // Example: for the bytes ab{"k":"}"}, the skip loop consumes ab{. The quoted } is
                // inside a string, so depth stays at 1. The last } brings depth to 0, and the
                // result is {"k":"}"}.
                var depth = 1
                val buffer = mutableListOf('{'.code.toByte())
                while (input.readByte() != '{'.code.toByte()) {
                }
                var inString = false
                var escaped = false
                while(true) {
                    val c = input.readByte()
                    if (inString) {
                        if (escaped) escaped = false
                        else if (c == '\\'.code.toByte()) escaped = true
                        else if (c == '"'.code.toByte()) inString = false
                    }
                    else if (c == '"'.code.toByte()) inString = true
                    else if (c == '{'.code.toByte()) depth++
                    else if (c == '}'.code.toByte()) depth--
                    buffer.add(c)
                    if (depth == 0) break
                }
                JSONObject(buffer.toByteArray().toString(Charsets.UTF_8))
            }.getOrElse {
                null
            }
        }
    }

    suspend fun writeJson(json: JSONObject) {
        socket.isConnected
        withContext(Dispatchers.IO) {
            runCatching {
                val bytes = json.toString().toByteArray(Charsets.UTF_8)
                output.write(bytes)
                output.flush()
            }
        }
    }

    protected fun finalize() = close()
}
