package spay.payment;

public final class HiddenState extends AbstractFeatureState {

    /**
     * Single shared instance; the class adds no fields or data.
     */
    public static final HiddenState INSTANCE = new HiddenState();

    public HiddenState() {
        super(0);
    }
}
