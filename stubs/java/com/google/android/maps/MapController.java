/*
 * Stand-in for the Google Maps API v1 add-on (com.google.android.maps) that the device provides
 * and no registry serves. Only what the app calls, with a flat projection; it fetches no tiles.
 */
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(1, Math.min(zoomLevel, 21));
        mapView.requestLayout();
        mapView.invalidate();
        return mapView.zoom;
    }

    public void animateTo(GeoPoint point) {
        mapView.center = point;
        mapView.requestLayout();
        mapView.invalidate();
    }
}
