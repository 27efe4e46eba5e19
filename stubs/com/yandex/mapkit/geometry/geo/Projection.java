// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.geometry.geo;

/** A map projection; only its name is kept. */
public class Projection {
    private final String name;
    Projection(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
