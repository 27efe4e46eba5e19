package app.device;

import java.io.Serializable;

/** Other name of the ValueSource cache steps; hands on to ValueSourceDefaults. */
public abstract class CachedValues {
    public static Serializable getIfFresh(final ValueSource source, final long maxAgeMillis) {
        return ValueSourceDefaults.readCached(source, maxAgeMillis);
    }

    public static void store(final ValueSource source, final Serializable value) {
        ValueSourceDefaults.writeCached(source, value);
    }
}
