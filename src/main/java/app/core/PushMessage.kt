package app.core

import android.content.Context
import android.content.Intent
import android.os.Build
import com.norleren.gl.KGL
import com.norleren.gl.backend.notifications.Pushable
import app.audio.WTManager
import com.norleren.gl.walkietalkie.WTService

/**
 * A silent command pushed to family members: [code] says what changed, [value] names it.
 * 201/202/203: a zone was added, removed or changed; 1111: a walkie-talkie call waits in room
 * [value]; 40: members are asked to send their status.
 */
open class PushMessage(
    override val type: Int,
    override val value: String = "",
    private val senderId: String? = null
) : Pushable() {

    /** A command received from member [senderId]. */
    constructor(senderId: String, type: Int, value: String) : this(type, value, senderId)

    override val zoneKey: String
        get() = if (type in ZONE_CODES) value else ""

    override fun asMap(ids: List<String>): Map<String, Any?> = mapOf(
        "include_player_ids" to ids,
        "data" to mapOf("id" to kgl?.self?.id, "v" to value, "t" to type),
        "content_available" to true,
        "priority" to 10
    )

    /** Carries out a received command on this device. */
    fun handle(kgl: KGL) {
        when (type) {
            201, 203 -> kgl.refreshListeners()
            202 -> kgl.deleteGeozone(value)
            STATUS -> kgl.self.send()
            // WTService keeps the app in the foreground while the call is open; the connection's end stops it.
            WALKIE_TALKIE -> senderId?.let { kgl.family[it] }?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) kgl.startForegroundService(Intent(kgl, WTService::class.java))
                WTManager.startConnection(it, value)
            }
        }
    }

    /** [handle] for a command that arrives over the walkie-talkie channel. */
    fun handle(context: Context) = handle(context.applicationContext as KGL)

    companion object {
        const val STATUS = 40
        const val WALKIE_TALKIE = 1111
        private val ZONE_CODES = setOf(201, 202, 203)
    }
}
