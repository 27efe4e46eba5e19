package spay.payment;

/**
 * Declares no fields, so either constructor leaves nothing to set.
 */
public abstract class DefaultHolderBase {
    // The argument is only a marker; construction is the same as with the no-argument constructor.
    public DefaultHolderBase(int marker) {
        this();
    }

    public DefaultHolderBase() {
    }
}
