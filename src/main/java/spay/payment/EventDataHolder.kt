/*
 * Holds a DeviceContext as its single, read-only event data provider.
 */
package spay.payment

internal class EventDataHolder(val eventDataProvider: DeviceContext)
