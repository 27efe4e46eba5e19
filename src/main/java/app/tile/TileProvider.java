package app.tile;

/**
 * Provides one tile of a source. Requests keep their own copy, made with the copy constructor.
 */
public final class TileProvider {
  final TileSource source;
  final TileId tileId;

  TileProvider(TileSource source, TileId tileId) {
    this.source = source;
    this.tileId = tileId;
  }

  public TileProvider(TileProvider other) {
    this(other.source, other.tileId);
  }
}
