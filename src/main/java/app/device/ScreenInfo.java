package app.device;

/** Shared-screen description. */
public final class ScreenInfo {
    /** One display other than the device's own: its name and its flags. */
    public static final class Entry {
        public final String name;
        public final String value;

        public Entry(final String name, final String value) {
            this.name = name;
            this.value = value;
        }
    }
}
