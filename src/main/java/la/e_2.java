package la;

import dagger.internal.Preconditions;

/** A factory that gives one instance handed in. */
public final class e_2<T> implements d_2<T> {
    private final T instance;

    private e_2(T instance) {
        this.instance = instance;
    }

    public static <T> d_2<T> a(T instance) {
        return new e_2<>(Preconditions.checkNotNull(instance, "instance cannot be null"));
    }

    @Override
    public T get() {
        return instance;
    }
}
