/*
 * Plain stand-in for Google Maps v1 (com.google.android.maps), written for this project from its
 * callers (DealsMap, MyItemizedOverlay). It keeps overlays and items so pins can be read back; it
 * draws no map.
 */
package com.google.android.maps;

/** Moves no map: there is none to draw. */
public class MapController {

	public void animateTo(GeoPoint point) {
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
	}
}
