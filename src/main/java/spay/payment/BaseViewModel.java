/*
 * Stateless abstract base; the int constructor discards its argument and delegates to the
 * no-argument one.
 */
package spay.payment;

public abstract class BaseViewModel {

    public BaseViewModel(int marker) {
        this();
    }

    public BaseViewModel() {
    }
}
