/*
 * Singleton AbstractFeatureState subclass, built with zero and exposed as INSTANCE.
 */
package spay.payment;

public final class EmptyFeatureState extends AbstractFeatureState {

    public static final EmptyFeatureState INSTANCE = new EmptyFeatureState();

    public EmptyFeatureState() {
        super(0);
    }
}
