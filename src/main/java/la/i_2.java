package la;

/** Null checks of the dependency-injection code. */
public final class i_2 {
    private i_2() {
    }

    public static <T> T c(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
