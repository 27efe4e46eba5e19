/*
 * Describes a necessary symbol layer request for one tile of a source, with two tile option sets
 * and a provider. At construction it also derives a tile provider and a list of related tile ids.
 */
package app.request;

import app.tile.TileId;
import app.tile.TileIdGenerator;
import app.tile.TileOptions;

/**
 * Symbol layer request.
 */
public class SymbolRequest extends LayerRequest {

  private int level;
  private app.tile.TileSource source;
  private TileId tileId;
  private TileId[] sources;
  private app.tile.TileProvider options;
  private TileOptions firstCache;
  private TileOptions secondCache;
  private app.tile.TileProvider cache;

  private int zoom;

  public SymbolRequest(int level, int zoom, app.tile.TileSource source, TileId tileId,
                       TileOptions firstCache, TileOptions secondCache, app.tile.TileProvider provider) {
    // Symbol requests always pass necessary as true, and they have no owner.
    super(true, null);
    this.level = level;
    this.source = source;
    this.tileId = tileId;
    // The provider argument is kept in options and returned by getOptions.
    this.options = provider;
    this.firstCache = firstCache;
    this.secondCache = secondCache;
    // The derived provider comes from the same source and tileId as the request.
    this.cache = app.tile.TileProviderFactory.from(source, tileId);
    // The related tile ids are generated once, when the request is built.
    this.sources = new TileIdGenerator(source, tileId).generate();
    this.zoom = zoom;
  }

  public app.tile.TileSource getSource() {
    return source;
  }

  public TileId getTileId() {
    return tileId;
  }

  public int getZoom() {
    return zoom;
  }

  public int getLevel() {
    return level;
  }

  public TileOptions getFirstCache() {
    return firstCache;
  }

  public TileOptions getSecondCache() {
    return secondCache;
  }

  public app.tile.TileProvider getOptions() {
    return options;
  }
}
