package app.device;

import java.util.List;

/** The displays the screen is shared to. */
public interface ScreenInfoSource extends SignalSource {
    boolean hasEntries();

    List<ScreenInfo.Entry> getEntries();
}
