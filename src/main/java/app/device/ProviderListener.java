/*
 * Callback interface with argument-less reset and refresh hooks.
 */
package app.device;

public interface ProviderListener {

    void reset();

    void refresh();
}
