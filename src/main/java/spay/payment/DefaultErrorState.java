/*
 * Shared singleton DefaultErrorState that adds no fields or methods.
 */
package spay.payment;

public final class DefaultErrorState extends ErrorState {
    public static final DefaultErrorState INSTANCE = new DefaultErrorState();

    public DefaultErrorState() {
        super(0);
    }
}
