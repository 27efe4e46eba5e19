package Ta;

/** A provider of one value (the dependency-injection Provider). */
public interface a_2<T> {
    T get();
}
