// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.map;

public enum MapType { NONE, MAP, SATELLITE, HYBRID, VECTOR_MAP }
