/*
 * Contract for key-value string storage that also exposes its underlying SharedPreferences.
 */
package spay.payment;

import android.content.SharedPreferences;

public interface PrefsStore {
    boolean contains(String key);

    Object getString(String key, String defaultValue);

    SharedPreferences prefs();

    void putString(String key, String value);
}
