/*
 * Plain stand-in for Google Maps v1 (com.google.android.maps), written for this project from its
 * callers (DealsMap, MyItemizedOverlay). It keeps overlays and items so pins can be read back; it
 * draws no map.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
