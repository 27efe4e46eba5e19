/*
 * Singleton AbstractReviewState subclass, built once with zero and reused through INSTANCE.
 */
package spay.payment;

public final class EmptyReviewState extends AbstractReviewState {

    public static final EmptyReviewState INSTANCE = new EmptyReviewState();

    public EmptyReviewState() {
        super(0);
    }
}
