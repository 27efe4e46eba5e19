package spay.payment;

public final class IdleState extends AbstractIdleState {

    /**
     * Single shared instance; the class adds no fields or data.
     */
    public static final IdleState INSTANCE = new IdleState();

    public IdleState() {
        super(0);
    }
}
