/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a map renderer that cannot be had here. It is
 * not the SDK: only what MapActivity uses. Makes marker icons.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
