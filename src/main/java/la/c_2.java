package la;

import dagger.internal.Preconditions;

/** A provider that asks its delegate once and then keeps the value (double-checked). */
public final class c_2<T> implements Ta.a_2<T> {
    private static final Object UNSET = new Object();
    private volatile Ta.a_2<T> delegate;
    private volatile Object value = UNSET;

    private c_2(Ta.a_2<T> delegate) {
        this.delegate = delegate;
    }

    /** Wraps the delegate; one already wrapped is returned as it is. */
    public static <T> Ta.a_2<T> a(Ta.a_2<T> delegate) {
        Preconditions.checkNotNull(delegate, "delegate");
        return delegate instanceof c_2 ? delegate : new c_2<>(delegate);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object result = value;
        if (result == UNSET) {
            synchronized (this) {
                result = value;
                if (result == UNSET) {
                    result = delegate.get();
                    value = result;
                    delegate = null;
                }
            }
        }
        return (T) result;
    }
}
