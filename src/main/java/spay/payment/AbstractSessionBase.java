/*
 * Abstract base whose int-taking constructor ignores the value and simply calls the no-argument
 * form.
 */
package spay.payment;

public abstract class AbstractSessionBase {
    public AbstractSessionBase(int marker) {
        this();
    }

    public AbstractSessionBase() {
    }
}
