/*
 * Describes a necessary tile fetch from a URL: tile coordinates, source, tile id, provider and
 * options. The tile ids derived from the source are computed once at construction.
 */
package app.request;

import app.tile.TileId;
import app.tile.TileIdGenerator;
import app.tile.TileOptions;

/**
 * Tile request.
 */
public class TileRequest extends ResourceRequest {

  private app.tile.TileSource source;
  private app.tile.TileProvider provider;
  private TileId tileId;
  private TileId[] sources;
  private TileOptions options;
  private int tileX;
  private int tileY;

  public TileRequest(int tileX, int tileY, app.tile.TileSource source, TileId tileId, app.tile.TileProvider provider,
                     TileOptions options, String url) {
    // Tile requests always pass necessary as true to the base request.
    super(true, url);
    this.tileX = tileX;
    this.tileY = tileY;
    this.source = source;
    this.tileId = tileId;
    this.provider = provider;
    this.options = options;
    // Generated from the same source and tileId, so the two must be set together.
    this.sources = new TileIdGenerator(source, tileId).generate();
  }

  public TileRequest(int tileX, int tileY, app.tile.TileSource source, TileId tileId, TileOptions options,
                     String url) {
    // With no explicit provider, one is derived from the source and tileId through
    // TileProviderFactory, and construction continues in the full constructor.
    this(tileX, tileY, source, tileId, app.tile.TileProviderFactory.from(source, tileId), options, url);
  }

  public app.tile.TileSource getSource() {
    return source;
  }

  public app.tile.TileProvider getProvider() {
    return provider;
  }

  public TileId getTileId() {
    return tileId;
  }

  public TileOptions getOptions() {
    return options;
  }

  public int getTileX() {
    return tileX;
  }

  public int getTileY() {
    return tileY;
  }
}
