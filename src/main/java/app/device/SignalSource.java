/*
 * Declares a marker interface with no methods for signal sources.
 */
package app.device;

public interface SignalSource {


}
