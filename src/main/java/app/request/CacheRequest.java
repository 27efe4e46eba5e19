/*
 * Carries a level, a zoom and a tile provider for a cached resource at a URL; the request is
 * marked not necessary.
 */
package app.request;

/**
 * Cache request holding a copy of the given provider.
 */
public class CacheRequest extends ResourceRequest {

  private int level;
  private app.tile.TileProvider cache;

  private int zoom;

  public CacheRequest(int level, int zoom, app.tile.TileProvider cache, String url) {
    // Unlike tile and symbol requests, cache requests pass necessary as false.
    super(false, url);
    this.level = level;
    // Stores a new TileProvider built from the argument rather than the argument itself.
    this.cache = new app.tile.TileProvider(cache);
    this.zoom = zoom;
  }

  public int getLevel() {
    return level;
  }

  public app.tile.TileProvider getCache() {
    return cache;
  }

  public int getZoom() {
    return zoom;
  }
}
