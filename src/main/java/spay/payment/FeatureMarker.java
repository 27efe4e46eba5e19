/*
 * Interface that adds nothing to BaseFeature and only tags the types that implement it.
 */
package spay.payment;

public interface FeatureMarker extends BaseFeature {
}
