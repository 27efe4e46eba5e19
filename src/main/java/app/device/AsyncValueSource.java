package app.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface AsyncValueSource extends ValueSource {
    /**
     * A single shared thread serves every implementation, so background tasks run one at a time in
     * submission order.
     */
    ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    BackgroundTask createTask();
}
