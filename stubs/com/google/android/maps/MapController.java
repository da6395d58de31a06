/*
 * Plain stand-in for Google Maps v1 (com.google.android.maps), written for this project from its
 * callers (DealsMap, MyItemizedOverlay). It keeps overlays and items so pins can be read back; it
 * draws no map.
 */
package com.google.android.maps;

public class MapController {

	GeoPoint center;
	int latSpanE6;
	int lonSpanE6;

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latSpanE6 = latSpanE6;
		this.lonSpanE6 = lonSpanE6;
	}
}
