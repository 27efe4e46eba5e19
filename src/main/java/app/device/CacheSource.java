package app.device;

import android.content.Context;

/** The RAM cache the compromise check keeps its result in. */
public final class CacheSource {
    public final Context context;
    public final SignalCache cache;

    public CacheSource(final Context context, final SignalCache cache) {
        this.context = context;
        this.cache = cache;
    }
}
