/*
 * Tests Dashboard's tabs against TestBackend with the demo user stored as logged in. It covers the
 * home tab's deal of the day and gallery for a location fix, the two coupon tabs' lists, and how
 * each tab behaves when left early, offline or given an error answer. The config adds the
 * RealTabActivity shadows and HostGeocoder, whose addresses AppStart.place fills. Tests reach a
 * tab's activity through Dashboard's LocalActivityManager after clicking its tab view, and await
 * background results with TestBackend.waitFor.
 */
package com.selmetec.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.sun.net.httpserver.HttpServer;

/** Dashboard's tabs: ViewUserHome, ViewUserCoupons and ViewUserCouponsUpdate against the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabActivity.class, RealTabActivity.TabChildren.class, HostGeocoder.class })
public class DashboardTest {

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

	/** The demo user's second coupon is Used: its row shows the used tag (tagused's grey), not the available one. */
	static void secondCouponIsTaggedUsed(ListView list) {
		// getView with a null convertView inflates a fresh row; position 1 is the second coupon.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("10% Off Any Book", ((TextView) row.findViewById(R.id.CCUCouponName)).getText().toString());
		// Compares the ARGB colour of the status view's GradientDrawable background.
		assertEquals(0xFF757575, ((GradientDrawable) row.findViewById(R.id.CCUIRStatusImage).getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void homeTabShowsTheDealOfTheDayForTheFix() {
		// The providers are enabled before Dashboard starts, so the home tab finds location turned
		// on.
		AppStart.place(true);
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		ViewUserHome home = (ViewUserHome) dashboard.getLocalActivityManager().getCurrentActivity();

		// The fix is given after setup, once the home tab is listening for updates.
		AppStart.arrive(40.7069, -74.0113);
		TextView company = home.findViewById(R.id.DOTDCompanyname);
		TestBackend.waitFor(() -> company.getText().length() > 0);
		assertEquals("Joe's Cafe", company.getText().toString());
		assertEquals("Free Coffee", ((TextView) home.findViewById(R.id.DOTDDeal)).getText().toString());
		// The gallery is filled separately from the deal of the day text, so it needs its own
		// wait; two deals lie near this fix.
		TestBackend.waitFor(() -> home.gallery.getAdapter() != null);
		assertEquals(2, home.gallery.getAdapter().getCount());

		// Clicking the deal of the day saves it to "SRDealInformation" before
		// SocialRewardsDetailsDeals starts.
		home.findViewById(R.id.UserHomeDOTD).performClick();
		assertEquals(SocialRewardsDetailsDeals.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Joe's Cafe", prefs("SRDealInformation").getString("Name", "?"));
		assertEquals("CAM-0007", prefs("SRDealInformation").getString("Cameracode", "?"));

		// Refresh searches again from the next fix, in Midtown: only Midtown Pizza is near
		home.findViewById(R.id.UHSHRefreshButton).performClick();
		AppStart.arrive(40.7570, -73.9860);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the fix can come a frame late
		TestBackend.waitFor(() -> home.gallery.getAdapter().getCount() == 1);
	}

	@Test
	public void homeTabGalleryKeepsItsOwnAnswerWhenTheDealOfTheDayComesInBetween() {
		// The paused executor holds every AsyncTask until runNext, which lets the test fix the
		// order in which the three tasks end.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		AppStart.place(true);
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		ViewUserHome home = (ViewUserHome) dashboard.getLocalActivityManager().getCurrentActivity();
		AppStart.arrive(40.7069, -74.0113);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tasks.runNext(); // reverse geocoding, whose end starts the deal of the day
		shadowOf(Looper.getMainLooper()).idle();
		tasks.runNext(); // nearby deals
		tasks.runNext(); // deal of the day, answered before the gallery reads its own answer
		shadowOf(Looper.getMainLooper()).idle();
		// The gallery still shows its two nearby deals, even though the deal of the day was
		// answered in between.
		assertEquals(2, home.gallery.getAdapter().getCount());
		assertEquals("Joe's Cafe", ((TextView) home.findViewById(R.id.DOTDCompanyname)).getText().toString());
	}

	@Test
	public void homeTabOfflineShowsTheNoDealsPicture() {
		AppStart.place(true);
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		ViewUserHome home = (ViewUserHome) dashboard.getLocalActivityManager().getCurrentActivity();
		// The server is stopped after setup but before the fix, so the searches the fix starts
		// find no server.
		TestBackend.stop();

		AppStart.arrive(40.7069, -74.0113);
		TestBackend.waitFor(() -> home.DealsNearMePic.getVisibility() == View.VISIBLE);
	}

	@Test
	public void homeTabListensOnceLocationIsTurnedOnInTheSettings() {
		AppStart.place(false);
		// With GPS off the tab shows a dialog, and its positive button starts the location
		// settings screen.
		ViewUserHome home = Robolectric.buildActivity(ViewUserHome.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(home).getNextStartedActivity();
		shadowOf(AppStart.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The settings screen comes back with RESULT_CANCELED; GPS is already on by then, and the
		// fix below must still fill the gallery.
		shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);

		AppStart.arrive(40.7069, -74.0113);
		TestBackend.waitFor(() -> home.gallery.getAdapter() != null);
		assertEquals(2, home.gallery.getAdapter().getCount());
	}

	@Test
	public void myCouponsTabListsTheCouponsAndItsBackButtonReturnsToHome() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.getTabWidget().getChildTabViewAt(1).performClick();
		ViewUserCoupons coupons = (ViewUserCoupons) dashboard.getLocalActivityManager().getCurrentActivity();
		ListView list = coupons.getListView();
		TestBackend.waitFor(() -> list.getAdapter() != null);
		// The demo user has four coupons.
		assertEquals(4, list.getAdapter().getCount());
		secondCouponIsTaggedUsed(list);

		coupons.findViewById(R.id.UserCouponBackButton).performClick();
		// The coupons tab's Back button switches the TabHost back to tab 0.
		assertEquals(0, dashboard.getTabHost().getCurrentTab());

		dashboard.getTabWidget().getChildTabViewAt(1).performClick();
		ViewUserCoupons again = (ViewUserCoupons) dashboard.getLocalActivityManager().getCurrentActivity();
		TestBackend.waitFor(() -> again.getListView().getAdapter() != null);
		// Coming back to the tab must again produce a loaded list with its android.R.id.list view
		// present.
		assertNotNull(again.findViewById(android.R.id.list));
	}

	@Test
	public void myCouponsTabLeftWhileLoadingOrAnsweredWithAnErrorText() throws Exception {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.getTabWidget().getChildTabViewAt(1).performClick();
		ViewUserCoupons left = (ViewUserCoupons) dashboard.getLocalActivityManager().getCurrentActivity();
		// Leaving the tab before the answer arrives must still let couponInfo fill with all four
		// coupons.
		left.findViewById(R.id.UserCouponBackButton).performClick();
		TestBackend.waitFor(() -> left.couponInfo.size() == 4);

		// Until busy is stopped, the coupon request is answered with the text "Service
		// unavailable", and the list must come up empty.
		HttpServer busy = SocialLocationDetailsTest.answering("Service unavailable");
		dashboard.getTabWidget().getChildTabViewAt(1).performClick();
		ListView list = ((ViewUserCoupons) dashboard.getLocalActivityManager().getCurrentActivity()).getListView();
		TestBackend.waitFor(() -> list.getAdapter() != null);
		busy.stop(0);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void couponsTabListsEveryCouponFromTheFirst() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.getTabWidget().getChildTabViewAt(2).performClick();
		ViewUserCouponsUpdate coupons = (ViewUserCouponsUpdate) dashboard.getLocalActivityManager().getCurrentActivity();
		ListView list = coupons.getListView();
		TestBackend.waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		secondCouponIsTaggedUsed(list);

		// Clicking the first row stores it in "SPCouponInformation" and starts ViewMoreCoupons.
		// The start is recorded on the application's shadow, so the Intent is read from there.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("Free Coffee", prefs("SPCouponInformation").getString("Name", "?"));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ViewMoreCoupons.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void couponsTabLeftWhileLoading() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.getTabWidget().getChildTabViewAt(2).performClick();
		ViewUserCouponsUpdate coupons = (ViewUserCouponsUpdate) dashboard.getLocalActivityManager().getCurrentActivity();
		coupons.findViewById(R.id.UserCouponBackButton).performClick();
		// Leaving this tab early must also let couponInfo fill with all four coupons.
		TestBackend.waitFor(() -> coupons.couponInfo.size() == 4);
	}
}
