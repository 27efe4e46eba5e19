/*
 * Shared singleton EmptyLoaderState that adds no fields or methods.
 */
package spay.payment;

public final class EmptyLoaderState extends LoaderState {
    public static final EmptyLoaderState INSTANCE = new EmptyLoaderState();

    public EmptyLoaderState() {
        super(0);
    }
}
