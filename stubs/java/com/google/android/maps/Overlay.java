/*
 * Stand-in for the Google Maps API v1 add-on (com.google.android.maps) that the device provides
 * and no registry serves. Only what the app calls, with a flat projection; it fetches no tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/** Something drawn over the map that may answer taps. */
public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
