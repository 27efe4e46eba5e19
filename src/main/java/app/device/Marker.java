/*
 * Declares no members, so implementing it adds no methods.
 */
package app.device;

public interface Marker {
}
