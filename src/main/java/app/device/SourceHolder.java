package app.device;

/** Holds a FeatureKey; WrappedSource is one. */
public interface SourceHolder {
}
