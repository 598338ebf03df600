/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a map renderer that cannot be had here. It is
 * not the SDK: only what MapActivity uses. A pop-up view anchored at a point, its
 * bottom yOffset pixels below the point (a negative offset lifts it above a marker).
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
