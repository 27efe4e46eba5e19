// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit;

public class Version {
    private final String str;
    public Version(String str) { this.str = str; }
    public String getStr() { return str; }
}
