package app.tile;

/**
 * Makes the provider of a source's tile.
 */
public final class TileProviderFactory {
  private TileProviderFactory() {
  }

  public static TileProvider from(TileSource source, TileId tileId) {
    return new TileProvider(source, tileId);
  }
}
