// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.map;

public enum RotationType { NO_ROTATION, ROTATE }
