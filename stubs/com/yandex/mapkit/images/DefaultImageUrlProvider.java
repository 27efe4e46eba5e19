// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.images;

/** Image descriptors are URLs already. */
public class DefaultImageUrlProvider implements ImageUrlProvider {
    @Override public String formatUrl(String descriptor) { return descriptor; }
}
