/*
 * Abstract base; passing any int to the constructor behaves exactly like calling the no-argument
 * constructor.
 */
package spay.payment;

public abstract class AbstractRequestBase {
    public AbstractRequestBase(int marker) {
        this();
    }

    public AbstractRequestBase() {
    }
}
