/*
 * Advertises a TCP pairing endpoint over DNS-SD and serves one joining peer. publishService must
 * run first: it opens a server socket on a free port and builds the service record that
 * registerService then registers while holding a Wi-Fi multicast lock. waitForPeer accepts one
 * connection, sends this device's offer and reads the peer's join request. It returns that request
 * with callbacks that either reply and close or just close. close undoes the sockets, lock and
 * registration held in the fields.
 */
package app.pairing

import android.net.nsd.NsdManager
import android.net.nsd.NsdManager.RegistrationListener
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import android.util.Log
import app.geoloc.ui.getAppInstance
import app.system.nsdManager
import app.system.wifiManager
import java.io.Closeable
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class NsdPairingServer : Closeable {

    private var multicastLock: WifiManager.MulticastLock? = null
    private var registrationListener: RegistrationListener? = null
    private var serviceInfo: NsdServiceInfo? = null
    private var connection: JsonConnection? = null
    private var serverSocket: ServerSocket? = null
    private var peerSocket: Socket? = null

    // First non-loopback address that is not IPv6
    private fun findLocalAddress(): InetAddress? {
        for (intf in  NetworkInterface.getNetworkInterfaces())
            for (addr in intf.inetAddresses)
                if (!addr.isLoopbackAddress) {
                    val sAddr = addr.hostAddress
                    if (sAddr?.contains(':') == true) continue
                    return addr
                }
        return null
    }

    /**
     * Suspends until RegistrationCallback resumes it. A failed registration throws
     * PairingException with the NSD error code. Needs serviceInfo from publishService, or the !!
     * throws.
     */
    suspend fun registerService() = suspendCoroutine<Unit> { continuation ->
        val listener = RegistrationCallback(continuation)
        nsdManager(getAppInstance!!).apply {
            multicastLock = getAppInstance!!.wifiManager.createMulticastLock("neus1").apply { acquire() }
            registrationListener = listener
            registerService(serviceInfo!!, NsdManager.PROTOCOL_DNS_SD, listener)
        }
    }

    /**
     * Closing the server socket also makes a blocked accept in waitForPeer fail, so that call
     * returns null.
     */
    override fun close() {
        serverSocket?.close()
        serverSocket = null
        peerSocket?.close()
        peerSocket = null
        try {
            // A RuntimeException from release is ignored so that the registration is still
            // withdrawn below.
            multicastLock?.release()
        } catch (expected: RuntimeException) {
        }
        multicastLock = null
        registrationListener?.apply {
            nsdManager(getAppInstance!!).unregisterService(this)
        }
        registrationListener = null
    }

    private class RegistrationCallback(private val continuation: Continuation<Unit>) : RegistrationListener {
        override fun onServiceRegistered(serviceInfo: NsdServiceInfo?) {
            continuation.resume(Unit)
        }

        override fun onRegistrationFailed(serviceInfo: NsdServiceInfo?, errorCode: Int) {
            Log.wtf("ARGH", "onRegistrationFailed $errorCode")
            continuation.resumeWithException(PairingFlow.PairingException(errorCode))
        }

        override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo?, errorCode: Int) {}
        override fun onServiceUnregistered(serviceInfo: NsdServiceInfo?) {}
    }

    suspend fun publishService() {
        withContext(Dispatchers.IO) {
            // Port 0 lets the system pick a free port, which is then advertised as the service
            // port.
            val serverSocket = ServerSocket(0)
            val serviceInfo = NsdServiceInfo().apply {
                serviceName = "Neus GPS Pairing"
                serviceType = "_neus-gps-pairing._tcp"
                // May be null when no suitable address is found.
                host = findLocalAddress()
                port = serverSocket.localPort
            }
            this@NsdPairingServer.serverSocket = serverSocket
            this@NsdPairingServer.serviceInfo = serviceInfo
        }
    }

    /**
     * Returns null on any failure, including a closed server socket, a missing reply or a reply
     * that lacks one of the keys o, n, p or N.
     */
    suspend fun waitForPeer(inviteCode: String): PairingFlow.MemberJoinRequest? {
        return withContext(Dispatchers.IO) {
            runCatching {
                val socket = serverSocket!!.accept()
                // Kept so that close or declineJoin can drop the peer.
                peerSocket = socket
                connection = JsonConnection(socket)
                connection!!.writeJson(
                    JSONObject().apply {
                        accumulate("o", "O")
                        accumulate("n", getAppInstance!!.self.name)
                        accumulate("p", getAppInstance!!.self.id)
                        accumulate("N", inviteCode)
                    }
                )
                val jsonMessage = connection!!.readJsonMessage()
                // The op code has to be present; its value is not enforced
                val opCode = jsonMessage!!.getString("o")
                opCode == "j"
                val name = jsonMessage.getString("n")
                val id = jsonMessage.getString("p")
                val circleName = jsonMessage.getString("N")
                PairingFlow.MemberJoinRequest(
                    name = name,
                    id = id,
                    circleName = circleName,
                    acceptJoin = { inviteCode ->
                        // The reply is still to be sent, so close leaves the peer socket to it.
                        peerSocket = null
                        CoroutineScope(Dispatchers.IO).launch {
                            // Sends the invite code passed to acceptJoin, not the one given to
                            // waitForPeer, because the lambda parameter shadows it.
                            connection!!.writeJson(JSONObject().apply {
                                accumulate("o", "w")
                                accumulate("c", inviteCode)
                            })
                            // peerSocket is already null, so close leaves this socket open, and it
                            // is closed explicitly after the reply.
                            close()
                            socket.close()
                        }
                    },
                    declineJoin = { close() }
                )
            }
        }.getOrNull()
    }
}
