// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.logo;

public class Logo {
    private Alignment alignment = new Alignment(HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM);
    public void setAlignment(Alignment alignment) { this.alignment = alignment; }
    public Alignment getAlignment() { return alignment; }
}
