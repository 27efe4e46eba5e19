package app.device;

/** A dependency graph keyed by feature; ServiceGraph is one. */
public interface FeatureKey {
}
