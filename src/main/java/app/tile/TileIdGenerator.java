package app.tile;

/**
 * The ids of the source's tiles that a tile is drawn from.
 */
public final class TileIdGenerator {
  private final TileSource source;
  private final TileId tileId;

  public TileIdGenerator(TileSource source, TileId tileId) {
    this.source = source;
    this.tileId = tileId;
  }

  /**
   * Within the source's zoom levels, the tile itself; past its deepest level, the ancestor at that
   * level (the tile is an enlarged part of it); above its first level, the descendants at that
   * level that cover the tile.
   */
  public TileId[] generate() {
    if (tileId.z > source.maxZoom) {
      int shift = tileId.z - source.maxZoom;
      return new TileId[] {new TileId(tileId.x >> shift, tileId.y >> shift, source.maxZoom)};
    }
    if (tileId.z < source.minZoom) {
      int shift = source.minZoom - tileId.z;
      int side = 1 << shift;
      TileId[] ids = new TileId[side * side];
      for (int i = 0; i < ids.length; i++) {
        ids[i] = new TileId((tileId.x << shift) + i % side, (tileId.y << shift) + i / side, source.minZoom);
      }
      return ids;
    }
    return new TileId[] {tileId};
  }
}
