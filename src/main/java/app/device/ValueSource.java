/*
 * Contract for features whose value is kept in a SignalStore; the default cache read and write
 * delegate to ValueSourceDefaults.
 */
package app.device;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public interface ValueSource {
    /**
     * 999 days, which is 86,313,600,000 ms.
     */
    long CACHE_EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(999L);

    default Serializable readCached(long maxAgeMillis) { return ValueSourceDefaults.readCached(this, maxAgeMillis); }

    SignalStore getStore();

    default void writeCached(Serializable result) { ValueSourceDefaults.writeCached(this, result); }
}
