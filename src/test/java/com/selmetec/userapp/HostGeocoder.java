package com.selmetec.userapp;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder as the host plays it (Robolectric's own answers only the instance a test
 * holds): every Geocoder gives places for a reverse lookup, and for a name the places whose first
 * address line is that name.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

	static List<Address> places = new ArrayList<Address>();

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return places.subList(0, Math.min(maxResults, places.size()));
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		for (Address a : places)
			if (locationName.equals(a.getAddressLine(0)))
				found.add(a);
		return found;
	}
}
