/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a map renderer that cannot be had here. It is
 * not the SDK: only what MapActivity uses. The map of a MapView: its centre and zoom,
 * markers and the info window.
 */
package com.baidu.mapapi.map;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** The stand-in shows one plain background for every map type. */
    public void setMapType(int mapType) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapView.update(update);
    }

    /** No animation: the change is applied at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        mapView.update(update);
    }

    /** Returns the Marker for MarkerOptions. */
    public Marker addOverlay(OverlayOptions options) {
        return options.addTo(mapView);
    }

    /** Shows the window's view over the map; a window shown before is taken away. */
    public void showInfoWindow(InfoWindow infoWindow) {
        if (this.infoWindow != null) {
            mapView.removeView(this.infoWindow.view);
        }
        this.infoWindow = infoWindow;
        infoWindow.view.setZ(Float.MAX_VALUE);
        mapView.addAt(infoWindow.view, infoWindow.position, infoWindow.yOffset);
    }
}
