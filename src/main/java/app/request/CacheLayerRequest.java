/*
 * Carries a level, a zoom and a tile provider for a layer cache request that is marked not
 * necessary.
 */
package app.request;

/**
 * Layer cache request holding a copy of the given provider.
 */
public class CacheLayerRequest extends LayerRequest {

  private int level;
  private app.tile.TileProvider cache;
  private int zoom;

  public CacheLayerRequest(int level, int zoom, app.tile.TileProvider cache) {
    // The request is flagged not necessary and has no owner.
    super(false, null);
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
