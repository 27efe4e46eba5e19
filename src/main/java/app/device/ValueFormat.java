package app.device;

import java.util.Locale;

public abstract class ValueFormat {
    /** A coordinate with six decimals and a period in every locale, e.g. "55.755800". */
    public static String coordinate(final double value) {
        return String.format(Locale.US, "%.6f", value);
    }

    /** The text trimmed; null gives "". */
    public static String text(final String value) {
        return value == null ? "" : value.trim();
    }
}
