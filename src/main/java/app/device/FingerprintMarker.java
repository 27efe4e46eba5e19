/*
 * Empty marker interface with no members; implementing it only adds the type tag.
 */
package app.device;

public interface FingerprintMarker {
}
