/*
 * Plain stand-in for Google Maps v1 (com.google.android.maps), written for this project from its
 * callers (DealsMap, MyItemizedOverlay). It keeps overlays and items so pins can be read back; it
 * draws no map.
 */
package com.google.android.maps;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
