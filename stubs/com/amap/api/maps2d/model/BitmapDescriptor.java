// Stand-in for the AMap 2D map: a marker or location icon (a resource or a default marker hue).
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    public final int resId;
    public final float hue;

    BitmapDescriptor(int resId, float hue) {
        this.resId = resId;
        this.hue = hue;
    }
}
