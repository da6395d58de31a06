/*
 * Opens every activity that the app's manifest declares, one after another, and fails on the first
 * one that cannot be built and resumed. Before the loop, it seeds the coupon and loyalty
 * preferences that those screens read. Each screen gets the same intent, carrying the QRorNFC,
 * SocialNetworkEnable and pushpininfo extras that some screens expect. RealTabActivity shadows let
 * tab hosts build their children. Any runtime failure is rethrown under the failing screen's class
 * name.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabActivity.class, RealTabActivity.TabChildren.class })
public class EveryScreenTest {

	@After
	public void stopBackend() {
		TestBackend.stop();
	}

	/** Every screen of the manifest inflates its layout and finds each view that its onCreate and onResume use. */
	@SuppressWarnings("unchecked")
	@Test
	public void everyScreenOpens() throws Exception {
		TestBackend.start();
		Context context = RuntimeEnvironment.getApplication();
		// What the lists hand over to the coupon and loyalty card screens
		context.getSharedPreferences("SPCouponInformation", 0).edit().putString("ID", "101").commit();
		context.getSharedPreferences("SPLoyaltyCardInformation", 0).edit().putString("RequiredPoints", "10")
				.putString("RemainingPoints", "7").putString("EarnedPoints", "3").commit();
		// GET_ACTIVITIES is needed for PackageInfo.activities to be filled; without it the array
		// is null.
		for (ActivityInfo screen : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			Intent intent = new Intent().setClassName(context, screen.name).putExtra("QRorNFC", "QR")
					.putExtra("SocialNetworkEnable", "Foursquare").putParcelableArrayListExtra("pushpininfo", new ArrayList<>());
			try {
				// The unchecked cast holds because every manifest activity extends Activity.
				Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(screen.name), intent).setup().get();
				assertNotNull(screen.name, activity.getWindow().getDecorView());
			} catch (RuntimeException e) {
				// Wrapping the exception with the screen name shows which activity failed, since
				// the loop stops at the first failure.
				throw new AssertionError(screen.name, e);
			}
		}
	}
}
