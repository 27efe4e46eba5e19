// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.layers;

public class LayerOptions {
    public final boolean active, nightModeAvailable, cacheable, animateOnActivation, transparent;
    public final long tileAppearingAnimationDuration;
    public final OverzoomMode overzoomMode;

    public LayerOptions(boolean active, boolean nightModeAvailable, boolean cacheable, boolean animateOnActivation,
                        long tileAppearingAnimationDuration, OverzoomMode overzoomMode, boolean transparent) {
        this.active = active; this.nightModeAvailable = nightModeAvailable; this.cacheable = cacheable;
        this.animateOnActivation = animateOnActivation; this.tileAppearingAnimationDuration = tileAppearingAnimationDuration;
        this.overzoomMode = overzoomMode; this.transparent = transparent;
    }
}
