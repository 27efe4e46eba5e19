/*
 * Shared singleton InitialScreenState that adds no fields or methods.
 */
package spay.payment;

public final class InitialScreenState extends ScreenState {
    public static final InitialScreenState INSTANCE = new InitialScreenState();

    public InitialScreenState() {
        super(0);
    }
}
