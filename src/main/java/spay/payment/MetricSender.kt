/*
 * Turns a MetricEvent into a clickstream record and queues it for sending. sendMetric builds a
 * string map from the scenario, merchant data, event fields and session ids. It copies that map
 * into a ClickstreamEvent as sanitized properties, then builds a ClickstreamRecord. The enricher
 * supplies battery, location, network type, IP address and operator name, and each one is set only
 * when it has a value. The record is then added to the sender buffer under its lock, and logEvent,
 * sendEvent and track all take this same path.
 */
package spay.payment

import android.location.Location
import android.location.LocationManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import clickstream.ClickstreamEvent
import clickstream.ClickstreamLite
import clickstream.ClickstreamRecord
import clickstream.RecordProperty
import clickstream.currentTimestamp
import java.net.NetworkInterface
import java.net.SocketException
import kotlinx.coroutines.flow.asStateFlow
import spay.sdk.domain.model.Scenarios

internal class MetricSender constructor(
    private val clickstreamLite: ClickstreamLite,
    private val sPayDataContract: SPayDataContract
) : MetricFacade, MetricsService {
    override fun logEvent(event: MetricEvent) = sendMetric(event)

    override fun sendEvent(event: MetricEvent) = sendMetric(event)

    override fun track(event: MetricEvent) = sendMetric(event)

    /**
     * Runs on the caller's thread. Location failures of any kind are swallowed, while the Wi-Fi
     * and interface lookups catch only the exception types named there.
     */
    fun sendMetric(metric: MetricEvent) {
        // Requires the SPayDataContractImpl implementation; any other SPayDataContract makes this
        // cast throw ClassCastException.
        val data = sPayDataContract as SPayDataContractImpl
        val parameters = buildMap {
            // A PurchaseScenario always sends an empty OrderNumber. An OrderIdScenario sends the
            // merchant order number, or an empty string when merchant data or the number is
            // missing.
            put("OrderNumber",
                when (data.scenario) {
                    is Scenarios.PurchaseScenario -> ""
                    is Scenarios.OrderIdScenario -> data.merchantData?.orderNumber ?: ""
                }
            )
            // Optional values such as MerchLogin, HttpCode, ErrorCode and ParsingError are left
            // out entirely when null, not sent as empty strings.
            data.merchantData?.merchantLogin?.let { merchantLogin -> put("MerchLogin", merchantLogin) }
            put("View", metric.view.value)

            put("Event", metric.actionType.label)

            metric.httpCode?.let { put("HttpCode", it.toString()) }

            metric.errorCode?.let { put("ErrorCode", it) }

            metric.parsingError?.let { put("ParsingError", it) }

            put("SDKVersion", "2.5.1")

            // Each entry renders as Kotlin Pair text followed by "; ", so {a=1, b=2} gives "(a,
            // 1); (b, 2); ". An empty map folds to "", which the blank check below keeps out.
            val actionParams = metric.actionParams?.entries?.
            fold("") { acc, next -> "$acc${next.toPair()}; " }
            actionParams?.let { if (actionParams.isNotBlank() ) put("ActionParams", it) }

            // Both session ids are added only when orNull yields a value.
            data.sessionId().orNull()?.let { put("SessionId", it) }
            data.localSessionId.asStateFlow().value.orNull()?.let { put("LocalSessionId", it) }
        }

        // At most 64 properties are attached to one event
        val event = ClickstreamEvent(metric.action.name)
        // Keys are copied in the map's insertion order, so if the cap is reached, the keys added
        // last are the ones dropped.
        for ((key, value) in parameters) {
            if (event.properties.size >= 64) break
            event.properties[ClickstreamEvent.sanitize(key, "unknownKey")] = ClickstreamEvent.sanitize(value, "")
        }

        val pipeline = clickstreamLite.pipeline
        val enricher = pipeline.mapper.enricher
        // The string slots left empty here are filled only by the enrichment steps below, and a
        // field whose source gives nothing keeps its initial value.
        val record = ClickstreamRecord(
            event.action, event.category, "", "", "", "", "", "", event.label, event.value,
            event.properties.entries.map { RecordProperty(it.key, it.value) },
            currentTimestamp()
        )

        // Battery level in percent
        val batteryLevel = enricher.battery.intent?.let { intent ->
            ((intent.getIntExtra("level", -1) * 100).toFloat() / intent.getIntExtra("scale", -1)).toString()
        } ?: ""
        // Level is scaled to a percent before dividing by scale; for example, level 45 with scale
        // 50 gives 4500 / 50 = "90.0". A missing battery intent gives "", so batteryLevel is not
        // set.
        if (batteryLevel.isNotEmpty()) {
            record.batteryLevel = batteryLevel
        }

        val context = enricher.context
        // Providers are tried as gps, then network, then passive. A disabled provider or a null
        // last fix falls through to the next one. Missing both location permissions, having no
        // LocationManager, or any exception leaves latitude and longitude unset.
        val lastKnownLocation: Location? = try {
            if (context.hasPermission("android.permission.ACCESS_FINE_LOCATION")
                || context.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                val locationManager = context.getSystemService("location") as LocationManager?
                if (locationManager != null) {
                    (if (locationManager.isProviderEnabled("gps")) locationManager.getLastKnownLocation("gps") else null)
                        ?: (if (locationManager.isProviderEnabled("network")) locationManager.getLastKnownLocation("network") else null)
                        ?: (if (locationManager.isProviderEnabled("passive")) locationManager.getLastKnownLocation("passive") else null)
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
        if (lastKnownLocation != null) {
            record.latitude = lastKnownLocation.latitude.toString()
            record.longitude = lastKnownLocation.longitude.toString()
        }

        val network = enricher.network
        val networkType = network.networkType()
        if (networkType.isNotEmpty()) {
            record.networkType = networkType
        }

        // Only the WIFI and CELLULAR network types can yield an address. Any other type, and any
        // handled failure, ends as "", so ipAddress is not set.
        val ipAddress = when (network.networkType()) {
            "WIFI" -> {
                val wifiManager = network.context.getSystemService("wifi") as WifiManager?
                val permitted = wifiManager != null && try {
                    network.context.hasPermission("android.permission.ACCESS_WIFI_STATE")
                } catch (e: Exception) {
                    false
                }
                // A permission check that throws counts as not permitted. permitted is true only
                // when wifiManager is non-null, which is why the !! below cannot fail.
                val connectionInfo: WifiInfo? = if (permitted) {
                    try {
                        wifiManager!!.connectionInfo
                    } catch (e: SecurityException) {
                        network.dependencies.logger.error("NetworkProvider", e)
                        null
                    }
                } else {
                    null
                }
                connectionInfo?.let { info ->
                    val ip = info.ipAddress
                    "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
                }
            }
            "CELLULAR" -> {
                try {
                    // First non-loopback address of any interface
                    var address: String? = null
                    // A null enumeration gives no address. The result can be IPv4 or IPv6,
                    // depending on which non-loopback address the enumeration reaches first.
                    val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                    if (networkInterfaces != null) {
                        search@ while (networkInterfaces.hasMoreElements()) {
                            val inetAddresses = networkInterfaces.nextElement().inetAddresses
                            while (inetAddresses.hasMoreElements()) {
                                val inetAddress = inetAddresses.nextElement()
                                if (!inetAddress.isLoopbackAddress) {
                                    address = inetAddress.hostAddress
                                    // The labelled break leaves both loops at the first match.
                                    break@search
                                }
                            }
                        }
                    }
                    address
                } catch (e: SocketException) {
                    network.dependencies.logger.error("NetworkProvider", e)
                    null
                }
            }
            else -> null
        } ?: ""
        if (ipAddress.isNotEmpty()) {
            record.ipAddress = ipAddress
        }

        // The operator name requires READ_PHONE_STATE. Without that permission, or without a
        // TelephonyManager, the name stays empty and is not set.
        val operatorName = if (network.context.hasPermission("android.permission.READ_PHONE_STATE")) {
            (network.context.getSystemService("phone") as TelephonyManager?)?.networkOperatorName ?: ""
        } else {
            ""
        }
        if (operatorName.isNotEmpty()) {
            record.operatorName = operatorName
        }

        // Sensitive events and full batches are flushed at once
        val buffer = pipeline.sender.buffer
        // The add and the size check run under one lock, so no other thread can add a record
        // between them.
        synchronized(buffer.lock) {
            buffer.events.add(record)
            // With a batchSize of 10, the tenth queued record triggers the flush. A record in the
            // "sensitive" category flushes whatever the count.
            if (record.category == "sensitive" || buffer.events.size >= buffer.config.batchSize) {
                buffer.flush()
            }
        }
    }
}
