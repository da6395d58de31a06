/*
 * Plain stand-in for Google Maps v1 (com.google.android.maps), written for this project from its
 * callers (DealsMap, MyItemizedOverlay). It keeps overlays and items so pins can be read back; it
 * draws no map.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Nothing is drawn, so the marker is handed back as it is. */
	protected static Drawable boundCenter(Drawable marker) {
		return marker;
	}

	/** Reads every item from createItem, as the host does before it shows them. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** An item read by the last populate(). */
	public final Item getItem(int position) {
		return items.get(position);
	}

	/** The host calls this when the user taps item index. */
	protected boolean onTap(int index) {
		return false;
	}
}
