/*
 * Value supplier whose get always returns an empty string.
 */
package app.device;

public final class EmptyValueProvider implements ValueSupplier {

    @Override
    public final Object get() {
        return "";
    }
}
