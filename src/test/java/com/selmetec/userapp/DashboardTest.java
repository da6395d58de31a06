package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Dashboard's tabs: ViewUserHome, ViewUserCoupons and ViewUserCouponsUpdate against the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabActivity.class, RealTabActivity.TabChildren.class, DashboardTest.NewYorkGeocoder.class })
public class DashboardTest {

	/** Plays the device's geocoder: every fix is in New York. */
	@Implements(Geocoder.class)
	public static class NewYorkGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			address.setLocality("New York");
			address.setAdminArea("New York");
			return List.of(address);
		}
	}

	@Before
	public void setUp() {
		TestBackend.start();
		prefs("SPUserPreferences").edit().putString("Username", "demo@user.example").putString("Password", "demo123").commit();
	}

	@After
	public void tearDown() {
		TestBackend.stop();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void homeTabShowsTheDealOfTheDayForTheFix() {
		prefs("SPUserPreferences").edit().putBoolean("ShowImproveMyLocationAgain", false).commit();
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		ViewUserHome home = (ViewUserHome) dashboard.getLocalActivityManager().getCurrentActivity();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.7069);
		fix.setLongitude(-74.0113);
		shadowOf(locations).simulateLocation(fix);
		TextView company = home.findViewById(R.id.DOTDCompanyname);
		TestBackend.waitFor(() -> company.getText().length() > 0);
		assertEquals("Joe's Cafe", company.getText().toString());
		assertEquals("Free Coffee", ((TextView) home.findViewById(R.id.DOTDDeal)).getText().toString());
	}

	@Test
	public void myCouponsTabListsTheCouponsAndItsBackButtonReturnsToHome() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.getTabWidget().getChildTabViewAt(1).performClick();
		ViewUserCoupons coupons = (ViewUserCoupons) dashboard.getLocalActivityManager().getCurrentActivity();
		ListView list = coupons.getListView();
		TestBackend.waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());

		coupons.findViewById(R.id.UserCouponBackButton).performClick();
		assertEquals(0, dashboard.getTabHost().getCurrentTab());
	}

	@Test
	public void couponsTabListsEveryCouponFromTheFirst() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.getTabWidget().getChildTabViewAt(2).performClick();
		ViewUserCouponsUpdate coupons = (ViewUserCouponsUpdate) dashboard.getLocalActivityManager().getCurrentActivity();
		ListView list = coupons.getListView();
		TestBackend.waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("Free Coffee", prefs("SPCouponInformation").getString("Name", "?"));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ViewMoreCoupons.class.getName(), next.getComponent().getClassName());
	}
}
