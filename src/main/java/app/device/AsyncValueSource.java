package app.device;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface AsyncValueSource extends ValueSource {
    /**
     * A single shared thread serves every implementation, so background tasks run one at a time in
     * submission order.
     */
    ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    BackgroundTask createTask();

    /** The cached value; without one, a background task is started to fetch it and this throws. */
    default Serializable cachedOrRefresh() {
        final Serializable cachedValue = readCached(CACHE_EXPIRY_MILLIS);
        if (cachedValue == null) {
            EXECUTOR.execute(createTask());
            throw new ValueNotAvailableException("cachedValue == null");
        }
        return cachedValue;
    }
}
