/*
 * Stand-in for the Google Maps API v1 add-on (com.google.android.maps) that the device provides
 * and no registry serves. Only what the app calls, with a flat projection; it fetches no tiles.
 */
package com.google.android.maps;

import android.app.Activity;

/** An activity that shows a MapView. */
public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
