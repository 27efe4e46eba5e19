/*
 * Shared singleton EmptyViewModel that adds no fields or methods.
 */
package spay.payment;

public final class EmptyViewModel extends BaseViewModel {
    public static final EmptyViewModel INSTANCE = new EmptyViewModel();

    public EmptyViewModel() {
        super(0);
    }
}
