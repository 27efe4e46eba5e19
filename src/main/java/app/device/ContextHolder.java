/*
 * Lists every display except the built-in one by asking DisplayManager on each call. getEntries
 * builds that list, hasEntries tests it for emptiness, and getValue turns the test into 1 or 0.
 */
package app.device;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Reads the displays from DisplayManager: any display beside the default one shares the screen. */
public final class ContextHolder implements ShareScreenSource, ScreenInfoSource {
    public final Context context;

    public ContextHolder(final Context context) {
        this.context = context;
    }

    @Override
    public final Serializable getValue() {
        // 1 when at least one display besides the default one exists, else 0.
        return hasEntries() ? 1 : 0;
    }

    @Override
    public final boolean hasEntries() {
        // The whole list is built just to test for emptiness, so each call queries DisplayManager
        // again.
        return !getEntries().isEmpty();
    }

    @Override
    public final List<ScreenInfo.Entry> getEntries() {
        final List<ScreenInfo.Entry> entries = new ArrayList<>();
        final DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Without a DisplayManager the list stays empty, which reads as no shared screen rather
        // than a failure.
        if (manager != null) {
            for (final Display display : manager.getDisplays()) {
                // Only displays other than DEFAULT_DISPLAY become entries. Each holds the
                // display's name and its flags as a decimal string.
                if (display.getDisplayId() != Display.DEFAULT_DISPLAY) {
                    entries.add(new ScreenInfo.Entry(display.getName(), String.valueOf(display.getFlags())));
                }
            }
        }
        return entries;
    }
}
