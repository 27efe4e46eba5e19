/*
 * Shared singleton EmptyNavigationState that adds no fields or methods of its own.
 */
package spay.payment;

public final class EmptyNavigationState extends NavigationState {
    public static final EmptyNavigationState INSTANCE = new EmptyNavigationState();

    public EmptyNavigationState() {
        super(0);
    }
}
