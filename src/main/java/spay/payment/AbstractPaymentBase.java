/*
 * Abstract base with two constructors; the int one discards its value and chains to the empty one.
 */
package spay.payment;

public abstract class AbstractPaymentBase {
    public AbstractPaymentBase(int marker) {
        this();
    }

    public AbstractPaymentBase() {
    }
}
