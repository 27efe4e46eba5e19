// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit;

public class TileId {
    private final int x, y, z;
    public TileId(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
}
