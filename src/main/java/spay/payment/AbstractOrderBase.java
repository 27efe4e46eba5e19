/*
 * Abstract base whose int constructor ignores its argument and delegates to the no-argument
 * constructor.
 */
package spay.payment;

public abstract class AbstractOrderBase {
    public AbstractOrderBase(int marker) {
        this();
    }

    public AbstractOrderBase() {
    }
}
