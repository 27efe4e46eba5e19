/*
 * Shared singleton DefaultLoaderState that adds no fields or methods.
 */
package spay.payment;

public final class DefaultLoaderState extends LoaderState {
    public static final DefaultLoaderState INSTANCE = new DefaultLoaderState();

    public DefaultLoaderState() {
        super(0);
    }
}
