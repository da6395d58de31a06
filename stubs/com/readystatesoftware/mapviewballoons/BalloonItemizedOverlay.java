/*
 * Plain stand-in for BalloonItemizedOverlay of android-mapviewballoons, written for this project
 * from its caller (MyItemizedOverlay). No balloon is drawn: a tap on item i goes straight to
 * onBalloonTap(i, item).
 */
package com.readystatesoftware.mapviewballoons;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
	}

	/** Public here so that a run or a test can deliver a tap the way the host would. */
	@Override
	public boolean onTap(int index) {
		return onBalloonTap(index, getItem(index));
	}

	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}
}
