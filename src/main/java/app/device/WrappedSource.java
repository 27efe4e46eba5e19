package app.device;

/**
 * Holds a {@link FeatureKey}.
 */
public final class WrappedSource implements SourceHolder {

    /**
     * Public and final, so it is set once by the constructor and read directly.
     */
    public final FeatureKey source;

    /**
     * @param source to wrap
     */
    public WrappedSource(final FeatureKey source) {
        this.source = source;
    }
}
