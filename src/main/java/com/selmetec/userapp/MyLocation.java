package com.selmetec.userapp;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Asks every enabled provider (GPS, network) for a fix and hands the first one to the
 * LocationResult, once, on the main thread. With no provider enabled nothing is asked and the
 * callback never runs; callers check the providers themselves before they call.
 */
public class MyLocation {

	LocationManager lm;
	LocationResult locationResult;

	public void getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
		}
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
		}
	}

	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// The first fix from either provider ends the requests of both
			lm.removeUpdates(this);
			locationResult.gotLocation(location, location.getProvider());
		}
	};

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location, String FromWhatProvider);
	}
}
