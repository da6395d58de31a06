package com.selmetec.userapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host runs it: the replacement server on loopback with the sample
 * world, the device placed in lower Manhattan, then the manifest's launcher activity, left to load.
 * Prints the screen's visible text and writes target/screen.png: `mvn -q test -Dtest=AppStart`.
 * Its helpers place the device and start the app for the job tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@After
	public void tearDown() {
		TestBackend.stop();
	}

	@Test
	public void showsTheStartScreen() throws Exception {
		TestBackend.start();
		View screen = launch(40.707782, -74.006926).getWindow().getDecorView();
		TestBackend.waitFor(() -> !loading(screen));
		Thread.sleep(500); // the pictures
		shadowOf(Looper.getMainLooper()).idle();

		StringBuilder text = new StringBuilder();
		visibleText(screen, text);
		System.out.println(text);
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(text.toString().contains("Joe's Cafe"));
	}

	/** The host's part: places the device (see place), starts the launcher activity, then gives a fix. */
	static Activity launch(double latitude, double longitude) throws Exception {
		place(true);
		Activity activity = start();
		arrive(latitude, longitude);
		return activity;
	}

	/** The network location provider on, GPS as given, the geocoder knowing the sample world's addresses. */
	static void place(boolean gps) {
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		HostGeocoder.places.clear();
		HostGeocoder.places.add(place("12 Broad St New York NY", 40.7069, -74.0113));
		HostGeocoder.places.add(place("100 William St New York NY", 40.7086, -74.0070));
		HostGeocoder.places.add(place("1500 Broadway New York NY", 40.7570, -73.9860));
	}

	/** Starts the manifest's MAIN/LAUNCHER activity. */
	static Activity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
				.setup().get();
	}

	/** A network fix at latitude/longitude, and the second the screen waits for it. */
	static void arrive(double latitude, double longitude) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf(locationManager()).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	static Address place(String line, double latitude, double longitude) {
		Address a = new Address(Locale.US);
		a.setAddressLine(0, line);
		a.setLocality("New York");
		a.setAdminArea("New York");
		a.setLatitude(latitude);
		a.setLongitude(longitude);
		return a;
	}

	/** Whether a progress bar shows. */
	static boolean loading(View v) {
		if (v.isShown() && v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (loading(((ViewGroup) v).getChildAt(i)))
					return true;
		return v.isShown() && v instanceof ProgressBar;
	}

	static void visibleText(View v, StringBuilder out) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				visibleText(((ViewGroup) v).getChildAt(i), out);
	}
}
