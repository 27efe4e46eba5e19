package app.device;

import java.util.concurrent.Callable;

import zone.bi.mobile.fingerprint.api.settings.Settings;

/** Runs work for a background task without letting it throw. */
public interface ExecutionHost {
    Object runSafely(Callable callable);

    Settings getSettings();
}
