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

    /** A value a @Provides method returned: it must not be null. */
    public static <T> T e(T instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return instance;
    }

    /** A value a component dependency returned: it must not be null. */
    public static <T> T d(T instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return instance;
    }
}
