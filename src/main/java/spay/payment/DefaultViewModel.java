/*
 * Shared singleton DefaultViewModel that adds no fields or methods.
 */
package spay.payment;

public final class DefaultViewModel extends BaseViewModel {
    public static final DefaultViewModel INSTANCE = new DefaultViewModel();

    public DefaultViewModel() {
        super(0);
    }
}
