package clickstream

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log

/*
 * STAND-IN for the clickstream library the payment SDK's MetricSender writes to (not public and
 * not served). It keeps what it is sent: records wait in the buffer until a flush (a full batch or
 * a sensitive event) moves them to [Buffer.sent]; nothing leaves the device. The device readings
 * the SDK adds to a record (battery, network) come from the platform.
 */

class ClickstreamLite(context: Context, batchSize: Int = 20) {
    val pipeline = Pipeline(
        Mapper(Enricher(BatteryReader(context), context, NetworkReader(context, Dependencies(Logger())))),
        Sender(Buffer(Config(batchSize)))
    )
}

class Pipeline(val mapper: Mapper, val sender: Sender)
class Mapper(val enricher: Enricher)
class Enricher(val battery: BatteryReader, val context: Context, val network: NetworkReader)
class Sender(val buffer: Buffer)
class Config(val batchSize: Int)
class Dependencies(val logger: Logger)

class Logger {
    fun error(tag: String, error: Throwable) {
        Log.e(tag, error.message, error)
    }
}

/** The last battery broadcast (level and scale), or null. */
class BatteryReader(private val context: Context) {
    val intent: Intent? get() = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
}

/** The active network's type: WIFI, CELLULAR or "" when there is none. */
class NetworkReader(val context: Context, val dependencies: Dependencies) {
    fun networkType(): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return ""
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return ""
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
            else -> ""
        }
    }
}

class Buffer(val config: Config) {
    val lock = Any()
    val events = mutableListOf<ClickstreamRecord>()

    /** What the flushes sent, in order. */
    val sent = mutableListOf<ClickstreamRecord>()

    fun flush() = synchronized(lock) {
        sent += events
        events.clear()
    }
}

/** An event being built: its action, category, label, value and properties. */
class ClickstreamEvent(val action: String) {
    var category = ""
    var label = ""
    var value = ""
    val properties = LinkedHashMap<String, String>()

    companion object {
        /** A blank text becomes [fallback]; others are trimmed to at most 256 characters. */
        fun sanitize(text: String, fallback: String): String = text.trim().take(256).ifEmpty { fallback }
    }
}

/** A stored event; the six texts after the category are fields the SDK leaves empty. */
class ClickstreamRecord(
    val action: String, val category: String,
    val reserved1: String, val reserved2: String, val reserved3: String,
    val reserved4: String, val reserved5: String, val reserved6: String,
    val label: String, val value: String, val properties: List<RecordProperty>, val timestamp: Long
) {
    var batteryLevel: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var networkType: String? = null
    var ipAddress: String? = null
    var operatorName: String? = null
}

data class RecordProperty(val key: String, val value: String)

fun currentTimestamp(): Long = System.currentTimeMillis()
