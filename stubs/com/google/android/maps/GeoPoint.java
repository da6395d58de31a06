/*
 * Plain stand-in for Google Maps v1 (com.google.android.maps), written for this project from its
 * callers (DealsMap, MyItemizedOverlay). It keeps overlays and items so pins can be read back; it
 * draws no map.
 */
package com.google.android.maps;

public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
