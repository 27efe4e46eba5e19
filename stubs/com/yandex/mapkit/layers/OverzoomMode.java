// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.layers;

public enum OverzoomMode { DISABLED, ENABLED, WITH_PREFETCH }
