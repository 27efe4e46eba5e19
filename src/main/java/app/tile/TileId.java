package app.tile;

/**
 * A tile's place in a source's pyramid: column x and row y at zoom level z.
 */
public final class TileId {
  final int x;
  final int y;
  final int z;

  public TileId(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }
}
