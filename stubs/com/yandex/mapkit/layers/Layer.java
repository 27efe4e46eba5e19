// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.layers;

import com.yandex.mapkit.TileId;
import com.yandex.mapkit.Version;
import com.yandex.mapkit.tiles.UrlProvider;

/** A tile layer: its tiles are named by its UrlProvider at the version of the last invalidate. */
public class Layer {
    private final String id;
    private final UrlProvider urlProvider;
    private Version version = new Version("");
    private boolean removed;

    public Layer(String id, UrlProvider urlProvider) { this.id = id; this.urlProvider = urlProvider; }
    public String getId() { return id; }
    public void invalidate(String version) { this.version = new Version(version); }
    public void remove() { removed = true; }
    public boolean isValid() { return !removed; }
    public String tileUrl(TileId tile) { return urlProvider.formatUrl(tile, version); }
}
