package app.tile;

/**
 * A set of tiles: the zoom levels its tiles exist at, from minZoom to maxZoom.
 */
public final class TileSource {
  final int minZoom;
  final int maxZoom;

  public TileSource(int minZoom, int maxZoom) {
    this.minZoom = minZoom;
    this.maxZoom = maxZoom;
  }
}
