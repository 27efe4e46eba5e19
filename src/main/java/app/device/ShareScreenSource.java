package app.device;

import java.io.Serializable;

/** Whether the screen is shared to another display: 1 or 0. */
public interface ShareScreenSource extends SignalSource {
    Serializable getValue();
}
