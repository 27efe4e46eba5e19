// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.images;

public interface ImageUrlProvider {
    String formatUrl(String descriptor);
}
