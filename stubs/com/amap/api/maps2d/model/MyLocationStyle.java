// Stand-in for the AMap 2D map: how "my location" is drawn.
package com.amap.api.maps2d.model;

public class MyLocationStyle {
    public BitmapDescriptor icon;
    public float strokeWidth;
    public int strokeColor;
    public int radiusFillColor;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }
}
