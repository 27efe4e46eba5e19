/*
 * Drives the joining side of a local pairing handshake. discoverAndResolve finds and resolves the
 * advertised service, opens a JsonConnection on an IO thread, and reads the inviter's first JSON
 * message. It wraps that message in a CircleFoundEvent. The event's accept callback sends a join
 * message over the same connection, and its reject callback closes it. PairingException turns
 * NsdManager error codes into exceptions.
 */
package app.pairing

import android.net.nsd.NsdManager
import android.util.Log
import app.geoloc.ui.getAppInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject


object PairingFlow {

	/**
	 * Equality and hash depend on the error code alone, so two exceptions with the same code are
	 * equal.
	 */
	class PairingException(private val code: Int) : Exception() {

		override fun hashCode(): Int {
			return code
		}

		override fun equals(other: Any?): Boolean {
			return (other is PairingException) && (code == other.code)
		}

		override fun toString(): String {
			return "Error(code=$code)"
		}

		/**
		 * Only the three NsdManager failure constants get a name; any other code yields a null
		 * message.
		 */
		override val message: String?
			get() = when (code) {
				NsdManager.FAILURE_INTERNAL_ERROR -> "FAILURE_INTERNAL_ERROR"
				NsdManager.FAILURE_ALREADY_ACTIVE -> "FAILURE_ALREADY_ACTIVE"
				NsdManager.FAILURE_MAX_LIMIT -> "FAILURE_MAX_LIMIT"
				else -> null
			}
	}

	data class MemberJoinRequest(val name: String, val id: String?, val circleName: String, val acceptJoin: (Any?) -> Unit, val declineJoin: () -> Unit)

	data class CircleFoundEvent(val circleName: String, val inviterName:String, val inviterPhoto:String?, val accept: () -> Unit, val reject: () -> Unit)

	private fun sendAcceptInvite(c: JsonConnection, circleName: String) {
		/**
		 * Runs in its own Main-dispatcher scope, so the accept callback returns at once. Because
		 * runCatching holds any failure, close is reached either way.
		 */
		CoroutineScope(Dispatchers.Main).launch {
			// failures are swallowed; the outcome is not used
			runCatching {
				Log.d("wifi pairing", "accept invite send json")
				// Join message: "o" is "j", own name under "n", own id under "p", circle name
				// under "N".
				val j = JSONObject().apply {
					accumulate("o", "j")
					accumulate("n", getAppInstance!!.self.name)
					accumulate("p", getAppInstance?.self?.id)
					accumulate("N", circleName)
				}
				c.writeJson(j)
				val req = c.readJsonMessage()
				Log.d("wifi pairing", "accept invite get json $req")
				val credId = req?.getString("o")
				// A reply without "c" makes getInt throw, which runCatching absorbs.
				val credPosition = req!!.getInt("c")
				if (credId == "w") {
				} else {
				}
			}
			c.close()
		}
	}

	suspend fun discoverAndResolve(): CircleFoundEvent? {
		// Errors from these two NSD steps propagate to the caller, unlike connection errors below,
		// which return null.
		val sinfo = NsdDiscovery.discoverPairingService()


		val resolvedInfo = NsdDiscovery.resolveServiceInfo(sinfo)

		return withContext(Dispatchers.IO) {
			var conn: JsonConnection? = null



			try {

				conn = JsonConnection(resolvedInfo)

				// A null first message fails the !! and lands in the catch, which closes the
				// connection.
				val j = conn.readJsonMessage()!!
				// On success the connection stays open and passes to the event: accept closes it
				// after the exchange, and reject closes it at once.
				CircleFoundEvent(
					j.getString("N"),
					j.getString("n"),
					j.getString("p"),
					{ sendAcceptInvite(conn, j.getString("N")) }, { conn.close() })
			} catch (e: Exception) {
				Log.wtf("FUCKFUCK", e)
				conn?.close()
				null
			}
		}
	}

}
