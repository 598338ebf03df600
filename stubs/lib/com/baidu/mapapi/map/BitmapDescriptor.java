/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a map renderer that cannot be had here. It is
 * not the SDK: only what MapActivity uses. An icon, kept as a drawable resource id until
 * a MapView shows it.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
