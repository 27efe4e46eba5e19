package app.device;

import java.io.Serializable;

public abstract class ValueWrapper {
    /** The text as a value; null gives "". */
    public static Serializable wrap(final String value) {
        return value == null ? "" : value;
    }
}
