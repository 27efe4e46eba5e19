package app.tile;

/**
 * Options a request carries with its tile to the loader; the requests only hand them on.
 */
public final class TileOptions {
}
