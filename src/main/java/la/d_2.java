package la;

/** A provider made by a factory class (the dependency-injection Factory). */
public interface d_2<T> extends Ta.a_2<T> {
}
